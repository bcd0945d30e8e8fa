/*
 * Writes one dock-bar app to XML with UserDataParseUtil, wraps it in a data-config root, saves it
 * as panda_data.xml, and parses it back. It checks that the title and the raw icon bytes come back
 * unchanged and that a uri never set stays null.
 */
package com.nd.android.pandahome.theme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.nd.android.pandahome.docbar.SliderAppsDataModel;
import com.nd.android.pandahome.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserDataParseUtilTest {

	/** Dock-bar icons and an absent uri come back from panda_data.xml as they went in. */
	@Test
	@SuppressWarnings("unchecked")
	public void sliderAppsRoundTrip() throws Exception {
		SliderAppsDataModel app = new SliderAppsDataModel();
		app.setId(3);
		app.setTitle("Mail");
		// Icon bytes include 0 and -1, not just text bytes, so the round trip must keep binary
		// data.
		app.setIconByte(new byte[] { (byte) 0x89, 'P', 'N', 'G', 0, -1 });
		// getSliderAppListToXml gives only a fragment; the root element makes it a whole data file
		// like the one parseDataXml reads.
		String xml = "<data-config version=\"1.0\">"
				+ UserDataParseUtil.getSliderAppListToXml(Arrays.asList(app)) + "</data-config>";
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "panda_data.xml");
		FileUtil.writeFile(f.getPath(), xml, false);

		// parseDataXml returns a map keyed by section; the SLIDER_APP_LIST entry holds the app
		// list, hence the unchecked cast.
		List<SliderAppsDataModel> back = (List<SliderAppsDataModel>) UserDataParseUtil.parseDataXml(f.getPath())
				.get(UserDataParseUtil.SLIDER_APP_LIST);
		assertEquals(1, back.size());
		assertEquals("Mail", back.get(0).getTitle());
		assertArrayEquals(app.getIconByte(), back.get(0).getIconByte());
		assertNull(back.get(0).getUri());
	}
}

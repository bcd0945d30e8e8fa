/*
 * Purchase history screen: loads the pay-detail page in the WebView with the session id attached.
 * Every link the page tries to open is treated as a download and sent to DownloadService instead.
 * At creation a background thread fetches a signed purchased-resource XML feed and parses it into
 * buyedList, which the link handler only logs.
 */
package com.nd.android.util.sessionmanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.theme.controller.DownloadService;
import com.nd.android.pandahome.util.DigestUtils;
import com.nd.android.util.DomXml;
import com.nd.android.util.SystemConst;
import com.nd.android.util.U;
import com.nd.android.util.payment.BuyedRes;
import com.nd.android.util.payment.space.HttpRemoteRequest;
import com.nd.android.util.widget.WaitingView;
import com.nd.android.util.xml.xmlparser.Element;
import com.nd.android.util.xml.xmlparser.ElementUtil;
import com.nd.android.util.xml.xmlparser.XmlParser;

import java.io.ByteArrayInputStream;
import java.net.URLDecoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 购买记录
 * 
 */
public class PayDetailActivity extends AbsTitleWebActivity {
	private String startUrl = null;
	private String lastUrl = null;
	private long lastTime = 0L;

	public static String sessionId;
	/**
	 * Written by the background thread in onCreateAfter and read on the UI thread, hence volatile;
	 * it stays null until that fetch finishes.
	 */
	private volatile ArrayList buyedList;

	/**
	 * Signing keys indexed by the ts value; getBuyedResUrl picks one at random, and the chosen
	 * index goes into the request as ts.
	 */
	private static final String[] tsArray = new String[] {
    "KEY_PLACEHOLDER_0" ,
    "KEY_PLACEHOLDER_1" ,
    "KEY_PLACEHOLDER_2" ,
    "KEY_PLACEHOLDER_3" ,
    "KEY_PLACEHOLDER_4" ,
    "KEY_PLACEHOLDER_5" ,
    "KEY_PLACEHOLDER_6" ,
    "KEY_PLACEHOLDER_7" ,
    "KEY_PLACEHOLDER_8" 
	};

	@Override
	protected void onCreateAfter(Bundle savedInstanceState) {
		backView.setText(R.string.common_back);

		startUrl = getPayDetailUrl();
		// Fetches the purchased list off the UI thread.
		new Thread() { public void run() { buyedList = getBuyedList(); } }.start(); // no network on the UI thread
		// Returning true from shouldOverrideUrlLoading keeps the WebView on the current page, so
		// each clicked link starts a download instead of navigating. The progress shown after
		// loadUrl is dismissed when the page finishes.
		web.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				U.dout("getBuyedResUrl()="+getBuyedResUrl());
				U.dout(buyedList);
				download(url);
				return  true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				WaitingView.cancelProgress();
				super.onPageFinished(view, url);
			}
		});
		web.loadUrl(startUrl);
		WaitingView.showProgress(ctx);
	}
	
	private void download(String downloadUrl) {
		if (DownloadService.inDownList(downloadUrl)) {// 是否已添加
			U.dpost(U.R(R.string.txt_downloading));
			U.dout("exit current "+ downloadUrl);
		} else {// 没添加，添加
			U.dout("new apt " + downloadUrl);

			// 添加到下载
			String urlDecoder=URLDecoder.decode(downloadUrl);
			int pos = urlDecoder.indexOf("?");
			String resId = PayDetailActivity.getValueFromArray(
					urlDecoder.substring(pos + 1).split("&"), "f_id");
			Intent serviceI = new Intent(ctx, DownloadService.class);
			int i = 0;
			String tag1 = null, tag2 = null;
			tag1 = "url";
			tag2 = "id";
			// DownloadService extras are indexed: count 1 with url0 and id0.
			serviceI.putExtra("count", 1);
			serviceI.putExtra(tag1 + i, downloadUrl);
			serviceI.putExtra(tag2 + i, "91space_" + resId);
			this.startService(serviceI);

			U.dpost(U.R(R.string.txt_start_download_theme));
		}
	}
	
	/**
	 * Returns the value of the first pair whose name equals tag, ignoring case, or "" if none
	 * matches. The split limit of 2 keeps any '=' inside the value.
	 */
	private static String getValueFromArray(String[] params, String tag) {
		String value = "";
		for (String line : params) {
			String[] tmpArr = line.split("=", 2);
			if (tmpArr != null && tmpArr[0].equalsIgnoreCase(tag)) {
				value = tmpArr[1];
				break;
			}
		}
		return value;
	}

	private String getPayDetailUrl() {
		// Pay-detail URL with mt=4 and the current session id.
		StringBuffer sb = new StringBuffer(SystemConst.PAY_DETAIL_URL);
		HttpRemoteRequest.appendAttrValue(sb, "mt", "4");
		HttpRemoteRequest.appendAttrValue(sb, "sessionid", SessionManage
				.getSessionId());
		return sb.toString();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A reused activity loads the URL passed in the intent's "URL" extra.
		this.startUrl = intent.getStringExtra("URL");
		web.loadUrl(this.startUrl);
		super.onNewIntent(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu paramMenu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem paramMenuItem) {
		return true;
	}

	private void manage() {
	}

	private void gotoMain() {
		if (web.canGoBack())
			web.goBackOrForward(-10);
	}

	private void refresh() {
		web.reload();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is RESULT_OK.
		if (requestCode == 0 && resultCode == -1)
			web.reload();
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private int getRandomNumberBetween0To8() {
        // Math.random() is below 1, so multiplying by 9 and truncating yields 0 to 8 inclusive.
        return (int) (Math.random() * 9);
    }
	
	public String getBuyedResUrl(){
		//sign = md5(mt + qt + ts + key) 
		int ts = getRandomNumberBetween0To8();
		String key = tsArray[ts];
		// The signed string is the mt "4" and qt "1007" joined, then ts, then the key; for ts=3 it
		// is "410073" followed by tsArray[3].
		String sign = DigestUtils.md5Hex("41007"+ts+key);
		// Also stores the session id in the static sessionId.
		sessionId = SessionManage.getSessionId();
		StringBuffer sb = new StringBuffer(SystemConst.PAY_COMMON_URL);
        HttpRemoteRequest.appendAttrValue(sb, "mt", "4");
        HttpRemoteRequest.appendAttrValue(sb, "qt", "1007");
        HttpRemoteRequest.appendAttrValue(sb, "ts", ""+ts);
        HttpRemoteRequest.appendAttrValue(sb, "sign", sign);
        HttpRemoteRequest.appendAttrValue(sb, "sessionid", sessionId);
       return sb.toString();
	}
	
	/**
	 * Returns an empty list if the result code is not "0" or if any step throws; otherwise it
	 * returns one BuyedRes per item element.
	 */
	public ArrayList<BuyedRes> getBuyedList(){
		ArrayList<BuyedRes> blist = new ArrayList<BuyedRes>();
		try{
			String url = getBuyedResUrl();
			String xml = U.getURLContent(url);
			
			// The code is read from a second fetch of the same URL through XmlParser, while the
			// items come from the text fetched above.
			String code = ((Element)ElementUtil.findElements(XmlParser.buildXmlRootElementByUrl(url), "result.resultState.code").get(0)).getValue();//成功返回时，值为0
			if(!code.equals("0")) return blist;
			
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			// The fetched text is encoded as UTF-8 before the DOM parser reads it.
			Document dom = builder.parse(new ByteArrayInputStream(xml.getBytes("utf-8")));
			NodeList nodelist = dom.getDocumentElement().getElementsByTagName("item");
			for(int i=0, len=nodelist.getLength(); i<len; i++){
				Node node = nodelist.item(i);
				BuyedRes buyedRes = new BuyedRes();
				buyedRes.id = DomXml.getChildText(node, "id");
				buyedRes.name = DomXml.getChildText(node, "name");
				buyedRes.ndaction = DomXml.getChildText(node, "ndaction");
				buyedRes.downloadUrl = DomXml.getChildText(node, "downloadUrl");
				blist.add(buyedRes);
			}	
			return blist;
		}catch(Exception e){
		}
		return blist;
	}
}

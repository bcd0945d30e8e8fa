/*
 * Wraps two HTTP services for themes: a JSON theme-market server, used by the instance methods
 * together with the device IMEI, and an XML resource service, used by the static methods. Callers
 * build an instance with a Context, which reads the IMEI and derives a signature. They can then
 * hand in a PageInfo via setPageInfo so that getTheme2List fills in paging counts. The static list
 * methods instead write paging to the shared static fields pi_market and pi_market_search. Every
 * request goes through a URL-content helper and returns the raw body or parsed entities.
 */
package com.nd.android.pandahome.theme2;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.nd.android.pandahome.protocol.PageInfo;
import com.nd.android.util.DigestUtils;
import com.nd.android.util.DomXml;
import com.nd.android.util.ElementX;
import com.nd.android.util.SUtil;
import com.nd.android.util.U;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 自定义本协议
 */
public class ProtocolController {
	private static final String TAG = "ProtocolController";
	private Context ctx;
	/**
	 * Caller-supplied page record that getTheme2List overwrites in place; when null, paging is not
	 * recorded.
	 */
	private PageInfo pi;
	/**
	 * Read once in the constructor and sent as the e= parameter on the digg, download-flag and
	 * favourite calls.
	 */
	private String imei;
	private String sign;
	private static final int DEFAULT_PAGE_SIZE = 8;
	private static final String Theme_Market_Server = "http://theme-market.example:888";
	/**
	 * Takes the page size, then the page number; across these templates t selects the operation (0
	 * list, 1 single, 2 digg, 3 download flag, 4 favourite).
	 */
	private static final String Theme_Market_Fetch_Url_List = Theme_Market_Server + "/themeSpace?s=%d&p=%d&t=0";
	private static final String Theme_Market_Fetch_Url_Single = Theme_Market_Server + "/themeSpace?i=%d&t=1";
	private static final String Theme_Market_Diggs = Theme_Market_Server + "/themeSpace?i=%s&t=2&e=%s";
	private static final String Theme_Market_Download_Flag = Theme_Market_Server + "/themeSpace?i=%d&t=3&e=%s&dt=1";
	private static final String Theme_Market_Add_Fav = Theme_Market_Server + "/themeSpace?i=%d&t=4&e=%s";
	private static final String Panda_Space_Server = "http://resource-space.example/";
	/**
	 * Takes the URL-encoded search key, then the page index as strings; the page size is fixed at
	 * 10 in the query.
	 */
	private static final String Panda_Space_search = "http://resource-space.example//Service/GetResourceData.aspx?mt=4&qt=105&key=%s&ps=10&pi=%s";
	private static final String Panda_Space_ListUrl = Panda_Space_Server + "Service/GetResourceData.aspx?mt=4&qt=111&sortoption=0&pi=%s&ps=10";
	private static final String Panda_Space_SingleUrl = Panda_Space_Server + "Service/GetResourceData.aspx?mt=4&qt=106&id=%s";
	private static final String Panda_Space_digg = Panda_Space_Server + "Service/GetResourceData.aspx?mt=4&qt=110&id=%s";
	/**
	 * Prefix joined to the relative small_img_url values returned in list responses.
	 */
	public static final String Theme_Small_Image_Root_Url = Theme_Market_Server + "/";
	/**
	 * Shared by all callers and replaced by each successful static list fetch, so a later fetch
	 * overwrites the paging of an earlier one.
	 */
	public static PageInfo pi_market = new PageInfo();
	public static PageInfo pi_market_search = new PageInfo();

	public ProtocolController(Context ctx){
		this.ctx = ctx;
		// The IMEI is read here once, so every later request from this instance reuses the same
		// value.
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		imei = tm.getDeviceId();
		sign = makeSign(imei);
	}

	/**
	 * Appends a fixed salt to the IMEI, takes the MD5 hex digest and lower-cases it, so the same
	 * IMEI always gives the same signature.
	 */
	public static String makeSign(String imei){
		String str = DigestUtils.md5Hex(imei + "SIGN_SALT_PLACEHOLDER");
		return str.toLowerCase();
	}

	public void setPageInfo(PageInfo pi){
		this.pi = pi;
	}

	/**
	 * 获取主题市场的列表
	 * @param page 页码
	 * @param debug 调试
	 * @return 主题列表
	 */
	public List<Theme2> getTheme2List(int page, boolean debug){
		List<Theme2> rs = new ArrayList<Theme2>();

		// The page size is fixed at 8; for example, page 2 formats to s=8&p=2.
		String fetch_url = String.format(Theme_Market_Fetch_Url_List, DEFAULT_PAGE_SIZE, page);

		//fetch json string from server
		U.dout(fetch_url);
		String jsonString ;

		jsonString = SUtil.getURLContent(fetch_url);
		U.dout(jsonString == null ? "null p" : jsonString);

		//parser json string which is returned from server
		try {
			// A null body skips parsing and returns the empty list.
			if(jsonString!=null){
				JSONObject jo = new JSONObject(jsonString);
				JSONArray jarr = jo.getJSONArray("themes");
				int size = jarr.length();
				// Paging is recorded only when a PageInfo was supplied; the total record count
				// comes from the response's num field.
				if(pi!=null)
				{
					new PageInfo();
					pi.recordnum = jo.getInt("num");
					pi.pagesize = DEFAULT_PAGE_SIZE;
					pi.pageindex = page;
					// Rounds the page count up: num 20 with size 8 gives 20/8+1 = 3 pages, while
					// num 16 gives exactly 2.
					if(pi.recordnum%pi.pagesize==0)
					{
						pi.pagenum = pi.recordnum/pi.pagesize;
					}
					else
					{
						pi.pagenum = pi.recordnum/pi.pagesize + 1;
					}

				}
				// Each array entry maps to one Theme2; a missing key throws JSONException, which
				// ends the loop and returns the themes parsed so far.
				for(int i = 0; i < size; i++){
					JSONObject item = (JSONObject) jarr.get(i);

					Theme2 temp = new Theme2();//每个主题和实体一一对应
					temp.id = item.getInt("id");
					temp.setTitle(item.getString("title"));
					temp.setTitle_zh(item.getString("title_zh"));
					temp.setAuthor(item.getString("author"));
					temp.setAuthor_zh(item.getString("author_zh"));
					// Relative image paths are made absolute here, whereas getTheme2InfoById
					// stores small_img_url as received.
					temp.setSmall_img_url(Theme_Small_Image_Root_Url + item.getString("small_img_url"));
					rs.add(temp);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rs;
	}


	/**
	 * 根据id获取主题详情
	 * @param id 编号
	 * @param debug 调试
	 * @return 主题市场的Theme2
	 */
	public Theme2 getTheme2InfoById(int id, boolean debug){
		Theme2 rs = new Theme2();

		// Debug mode builds a fixed sample theme without any network call.
		if(debug){
			rs.id = id;
			rs.setTitle("title"+id);
			rs.setTitle_zh("title_zh"+id);
			rs.setAuthor("author");
			rs.setAuthor_zh("author_zh");
			rs.setIntro("intro");
			rs.setIntro_zh("intro_zh");
			rs.setDiggs(100);
			rs.apt_url = "apt_url";
			rs.market_url = "market_url";

		}else{
			String fetch_url = String.format(Theme_Market_Fetch_Url_Single, id);//主题市场接口
			U.dout("getTheme2InfoById ,fetch_url="+fetch_url);
			String jsonString = SUtil.getURLContent(fetch_url);

			// On a null body or a JSONException the blank Theme2 is returned, holding only the
			// fields set before the failing key.
			if(jsonString!=null){
				try {
					JSONObject item = new JSONObject(jsonString).getJSONObject("themeInfo");
					rs.id = item.getInt("id");
					rs.setTitle(item.getString("title"));
					rs.setTitle_zh(item.getString("title_zh"));
					rs.setAuthor(item.getString("author"));
					rs.setAuthor_zh(item.getString("author_zh"));
					rs.setIntro(item.getString("intro"));
					rs.setIntro_zh(item.getString("intro_zh"));
					rs.setSmall_img_url(item.getString("small_img_url"));
					rs.setBig_img_url(item.getString("big_img_url"));
					rs.setDiggs(item.getInt("digg_count"));
					rs.img_num = item.getInt("img_num");
					rs.apt_url = item.getString("apt_url");
					rs.market_url = item.getString("market_url");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return rs;
	}

	/**
	 * 主题市场的主题赞
	 * @param id 编号
	 * @return 赞的结果
	 */
	public String diggsThemeForThemeMarket(String id){
		// The id is a String here but an int in the other theme-market calls; the IMEI goes in the
		// e parameter, and the raw response body is returned.
		String fetch_url = String.format(Theme_Market_Diggs, id, imei);
		U.dout("diggsTheme=" + fetch_url);
		String str = SUtil.getURLContent(fetch_url);
		return str;
	}

	/**
	 * 熊猫空间的主题赞
	 * @param id 编号
	 * @return 赞的结果
	 */
	public String diggsThemeForPandaSpace(String id){
		// Unlike the theme-market digg, no device id is sent.
		String fetch_url = String.format(Panda_Space_digg, id);
		U.dout("diggsTheme=" + fetch_url);
		String str = SUtil.getURLContent(fetch_url);
		return str;
	}


	/**
	 * 主题下载标记
	 * @param id 编号
	 * @return 下载标记的结果
	 */
	public String downThemeFlagForThemeMarket(int id){
		String fetch_url = String.format(Theme_Market_Download_Flag, id, imei);
		U.dout("downThemeFlag=" + fetch_url);
		String str = SUtil.getURLContent(fetch_url);
		return str;
	}

	/**
	 * 主题收藏标记
	 * @param id 编号
	 * @return 收藏的结果
	 */
	public String addFavTheme(int id)
	{
		String fetch_url = String.format(Theme_Market_Add_Fav, id, imei);
		U.dout("addFavTheme=" + fetch_url);
		String str = SUtil.getURLContent(fetch_url);
		return str;
	}

	/**
	 * 从熊猫空间获取主题的列表
	 * @param page 页码
	 * @return 主题列表
	 */
	public static ArrayList<ThemeItem> getThemeItemListForPandaSpace(int page)
	{
		// Fetched as UTF-8; a null body returns an empty list and leaves pi_market unchanged.
		String str = U.getURLContent(String.format(Panda_Space_ListUrl, ""+page),"utf-8");
		U.dout(str);
		ElementX result = null;
		ElementX pageinfox = null;
		ElementX data = null;
		ArrayList<ThemeItem> themeItemList = new ArrayList<ThemeItem>();
		if(str!=null)
		{
			result = ElementX.parse(str, null).getChild("result");
			pageinfox = result.getChild("pageinfo");
			data  = result.getChild("data");
			// Without a data element the list comes back empty and pi_market is not updated.
			if(data==null)
				return themeItemList;
			Vector<ElementX> v = data.getChildren();
			// Replaces the shared static pi_market with this response's paging.
			pi_market = getPageInfo(pageinfox);
			for(int i = 0;i<v.size();i++)
			{
				ElementX tempE = v.get(i);
				ThemeItem themeItem = getItem(tempE);
				themeItemList.add(themeItem);
			}
		}
		return themeItemList;
	}

	/**
	 * 从熊猫空间获取主题搜索结果的列表
	 * @param query 搜索词
	 * @param page 页码
	 * @return 主题搜索结果的列表
	 */
	public static ArrayList<ThemeItem> getThemeItemListForPandaSpaceSearchResult(String query,int page)
	{
		// The query is URL-encoded with the platform default charset before being put into the
		// template.
		String str = U.getURLContent(String.format(Panda_Space_search, URLEncoder.encode(query),""+page),"utf-8");
		U.dout(str);
		if (str == null)
			return new ArrayList<ThemeItem>();
		ElementX result = null;
		ElementX pageinfox = null;
		ElementX data = null;
		result = ElementX.parse(str, null).getChild("result");
		pageinfox = result.getChild("pageinfo");
		data  = result.getChild("data");
		ArrayList<ThemeItem> themeItemList = new ArrayList<ThemeItem>();
		if(data!=null)
		{
			Vector<ElementX> v = data.getChildren();
			// Search paging goes to pi_market_search, so it does not overwrite the plain list's
			// pi_market.
			pi_market_search = getPageInfo(pageinfox);
			for(int i = 0;i<v.size();i++)
			{
				ElementX tempE = v.get(i);
				ThemeItem themeItem = getItem(tempE);
				themeItemList.add(themeItem);
			}
		}
		return themeItemList;
	}

	/**
	 * 解析page_info
	 * @param e xml节点
	 * @return page_info的实体
	 */
	private static PageInfo getPageInfo(ElementX e)
	{
		// Each count is parsed from a child element's text into a fresh PageInfo, never into the
		// caller's object.
		PageInfo pageInfo = new PageInfo();
		pageInfo.recordnum = U.paseInt(e.getChildText("recordnum", null));
		pageInfo.pagesize = U.paseInt(e.getChildText("pagesize", null));
		pageInfo.pageindex = U.paseInt(e.getChildText("pageindex", null));
		pageInfo.pagenum = U.paseInt(e.getChildText("pagenum", null));
		return pageInfo;
	}

	/**
	 * 解析xml的节点
	 * @param e xml节点
	 * @return 主题的实体
	 */
	private static ThemeItem getItem(ElementX e){
		ThemeItem rs = new ThemeItem ();
		rs.id = e.getChildText("id", null);
		// The literal &#183; entity text is replaced with a hyphen in the name.
		rs.name = e.getChildText("name", null).replace("&#183;", "-");
		rs.type = e.getChildText("type", null);
		rs.descript = e.getChildText("descript", null);
		rs.postersurl = e.getChildText("postersurl", null);
		rs.startcount = e.getChildText("startcount", null);
		rs.cid =  e.getChildText("cid", null);
		rs.cname =  e.getChildText("cname", null);
		rs.downloads = e.getChildText("downloads", null);//下载量
		rs.downloadurl = e.getChildText("downloadurl", null);
		rs.author = e.getChildText("author", null);
		rs.admin = e.getChildText("admin", null);
		rs.price = e.getChildText("price", null);
		rs.lincese = e.getChildText("lincese", null);
		rs.previewurl = e.getChildText("previewurl", null);
		rs.diggnum = e.getChildText("diggnum", null);//赞的数量
		return rs;
	}

	/**
	 * 根据id获取主题
	 * @param id 编号
	 * @return 主题的实体
	 */
	public static ThemeItem getThemeItemById(String id)
	{
		// A single item is parsed with the platform DOM parser rather than ElementX, and only the
		// first item element is read.
		ThemeItem rs = new ThemeItem ();
		String str = U.getURLContent(String.format(Panda_Space_SingleUrl, ""+id),"utf-8");
		U.dout(str);
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			// A null body throws here; that and any parse error are printed, and the blank
			// ThemeItem, with whatever fields were already set, is returned.
			Document dom = builder.parse( new ByteArrayInputStream(  str.getBytes("utf-8") ));
			Element root = dom.getDocumentElement();
			NodeList items = root.getElementsByTagName("item");
			Node item0 = items.item(0);
			Node itemx = item0;


			rs.id = DomXml.getChildText(itemx, "id");
			rs.name = DomXml.getChildText(itemx, "name").replace("&#183;", "-");
			rs.type = DomXml.getChildText(itemx, "type");
			rs.descript = DomXml.getChildText(itemx, "descript");
			rs.size = DomXml.getChildText(itemx, "size");
			rs.downloads =  DomXml.getChildText(itemx, "downloads");
			rs.author = DomXml.getChildText(itemx, "author");
			rs.postersurl = DomXml.getChildText(itemx, "postersurl");
			rs.downloadurl = DomXml.getChildText(itemx, "downloadurl");
			rs.price = DomXml.getChildText(itemx, "price");
			rs.diggnum =  DomXml.getChildText(itemx, "diggnum");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs ;
	}
}

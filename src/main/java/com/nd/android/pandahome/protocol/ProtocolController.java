/*
 * Client for two remote services. One is an XML resource service that needs a session, which
 * autoLogin obtains from the device id and a hash signature. The other is a JSON theme service
 * addressed by theme id and device id. The constructor reads the device id and computes the
 * signature once. The session is kept in a static field, so one login serves every instance. The
 * paged fetch methods update a caller-supplied PageInfo in place when one has been set through
 * setPageInfo.
 */
package com.nd.android.pandahome.protocol;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.nd.android.pandahome.theme.bean.Theme2;
import com.nd.android.pandahome.util.DigestUtils;
import com.nd.android.pandahome.util.SUtil;
import com.nd.android.pandahome.util.U;
import com.nd.android.xml.xmlparser.Element;
import com.nd.android.xml.xmlparser.XmlParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolController {
	/**
	 * Placeholders in order: mt, device id, signature.
	 */
	private final static String fmt_login_url="http://resource.example/Service/GetResourceData.aspx?mt=%s&qt=601&mobilekey=%s&sign=%s";
	/**
	 * Placeholders are mt and session id. The paged variant appends page size and page index after
	 * formatting.
	 */
	private final static String fmt_fetch_url="http://resource.example/Service/GetResourceData.aspx?mt=%s&qt=1001&stp=2&softname=pandadesktop&softver=1.0&resolution=320*480&sessionid=%s";
	private final static String TAG = "ProtocolController";
	
	public static final String theme_small_image_root_url = "http://themes.example:888/";
	private final static String theme_space_server = "http://themes.example:888";
	/**
	 * s is the page size and p is the page number.
	 */
	private static final String theme_space_fetch_url_list = theme_space_server + "/themeSpace?s=%d&p=%d&t=0"; 
	private static final String theme_space_fetch_url_single = theme_space_server + "/themeSpace?i=%d&t=1"; 
	private static final String theme_space_diggs = theme_space_server + "/themeSpace?i=%d&t=2&e=%s"; 
	private static final String theme_space_download_flag = theme_space_server + "/themeSpace?i=%d&t=3&e=%s&dt=1";
	private static final String theme_space_add_fav = theme_space_server + "/themeSpace?i=%d&t=4&e=%s";
	
	private String imei;
	private String mt = "4";
	/**
	 * Static, so it is shared by all instances. A null or empty value means autoLogin will contact
	 * the server.
	 */
	private static String sessionid;
	private String sign;
	private Context ctx;
	private static final int DEFAULT_PAGE_SIZE = 8;
	/**
	 * Target that paged fetches update in place. When it is null, paging figures are not recorded.
	 */
	private	PageInfo pi;
	/**
	 * While false, a failed result code returns null instead of triggering another login. This
	 * limits relogin to one attempt per call.
	 */
	private boolean againRequest=true;
	public void setPageInfo(PageInfo pi) {
		this.pi = pi;
	}

	public ProtocolController(Context ctx){
		this.ctx=ctx;
		// Needs the telephony system service. The device id doubles as the login key and the user
		// identifier on the theme service.
		TelephonyManager tm = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
		imei = tm.getDeviceId();
		sign=makeSign(imei);
	}
	/**
	 * Returns 0 when a session is stored, 1 when the server reports code 1, and -1 on any other
	 * code or exception. When a session already exists it returns 0 without any network call.
	 */
	public int autoLogin(){
		int ret=0;
		if(sessionid==null || "".equals(sessionid)){
			final String login_url=String.format(fmt_login_url,mt,imei,sign);
			String xmlString=SUtil.getURLContent(login_url);
			// stays -1 unless the server answers with code 0 or 1
			ret = -1;
			try{
				Element e_root=XmlParser.buildXmlRootByString(xmlString);
				if(e_root!=null){
					Element e_code=e_root.getFirstChild("resultState").getFirstChild("code");
						if("0".equals(e_code.getValue())){
							Element e_session=e_root.getFirstChild("data").getFirstChild("item").getFirstChild("sessionid");
							sessionid=e_session.getValue();
							ret = 0;
						}else if("1".equals(e_code.getValue())){
							ret = 1;
						}
				    
				}
			}catch(Exception e){
				Log.e(TAG,"autoLogin exception:"+e);
				ret = -1;
			}
		}
		return ret;
	}

	// 从服务器得到主题信息列表
	public List<Theme2> getTheme2List(int page) {
		List<Theme2> rs = new ArrayList<Theme2>();
		// For example, page 2 formats as s=8&p=2.
		String fetch_url = String.format(theme_space_fetch_url_list,DEFAULT_PAGE_SIZE,page);
		U.dout(fetch_url);
		String jsonString=SUtil.getURLContent(fetch_url);
		try {
			JSONObject jo = new JSONObject(jsonString);
			JSONArray jarr = jo.getJSONArray("themes");
			int size = jarr.length();
			
			// Total pages are the record count divided by 8, rounded up. For 17 records, 17%8 is
			// 1, giving 2+1=3 pages. For 16 records it gives exactly 2, and 0 records give 0
			// pages.
			if(pi != null) {
				new PageInfo();
		  		pi.recordnum = jo.getInt("num");
		  		pi.pagesize = DEFAULT_PAGE_SIZE;
		  		pi.pageindex = page;
		  		if(pi.recordnum%pi.pagesize == 0){
  					pi.pagenum = pi.recordnum/pi.pagesize;
		  		} else {
  					pi.pagenum = pi.recordnum/pi.pagesize + 1;
		  		}
			}
	  		
			for (int i=0; i<size; i++) {
				JSONObject item = (JSONObject)jarr.get(i);
				Theme2 temp = new Theme2();
				temp.id = item.getInt("id");
				temp.setTitle(item.getString("title"));
				temp.setTitle_zh(item.getString("title_zh"));
				temp.setAuthor(item.getString("author"));
				temp.setAuthor_zh(item.getString("author_zh"));
				// The list response carries a relative image path, so the image root is prepended
				// here.
				temp.setSmall_img_url(theme_small_image_root_url + item.getString("small_img_url"));
				rs.add(temp);
			}
		} catch (Exception e) { // JSONException, or a null body when the server can't be reached
			e.printStackTrace();
		}
		
		return rs;
	}

	// 通过id获取主题详细信息
	public Theme2 getTheme2InfoById(int id) {
		// Returned even when parsing fails, so callers get a Theme2 with whatever fields were set
		// before the exception.
		Theme2 rs = new Theme2();
		String fetch_url = String.format(theme_space_fetch_url_single,id);
		String jsonString = SUtil.getURLContent(fetch_url);
		try {
			JSONObject item = new JSONObject(jsonString).getJSONObject("themeInfo");
			rs.id = item.getInt("id");
			rs.setTitle(item.getString("title"));
			rs.setTitle_zh(item.getString("title_zh"));
			rs.setAuthor(item.getString("author"));
			rs.setAuthor_zh(item.getString("author_zh"));
			rs.setIntro(item.getString("intro"));
			rs.setIntro_zh(item.getString("intro_zh"));
			// Stored exactly as returned, without the root prefix that the list method adds.
			rs.setSmall_img_url(item.getString("small_img_url"));
			rs.setBig_img_url(item.getString("big_img_url"));
			rs.setDiggs(item.getInt("digg_count"));
			rs.img_num = item.getInt("img_num");
			rs.apt_url = item.getString("apt_url");
			rs.market_url = item.getString("market_url");
		} catch (Exception e) { // JSONException, or a null body when the server can't be reached
			e.printStackTrace();
		}
		
		return rs;
	}
	
	// 给某主题点赞
	public String diggsTheme(int id) {
		// Sends the theme id and device id, and returns the raw response body unparsed.
		String fetch_url = String.format(theme_space_diggs,id,imei);
		U.dout("diggsTheme=" + fetch_url);
		return SUtil.getURLContent(fetch_url);
	}
	
	// 下载主题标记
	public String downThemeFlag(int id) {
		// Records a download for this theme and device. Like the other flag calls, it returns the
		// body as is.
		String fetch_url = String.format(theme_space_download_flag,id,imei);
		return SUtil.getURLContent(fetch_url);
	}
	
	// 添加到收藏夹
	public String addFavTheme(int id) {
		String fetch_url = String.format(theme_space_add_fav,id,imei);
		U.dout("addFavTheme=" + fetch_url);
		return SUtil.getURLContent(fetch_url);
	}

	// 从服务器英文数据库得到主题信息列表
	public List<Item1001> getItem1001List(){
		// When no login has happened yet, String.format writes a null session as the text "null".
		String fetch_url=String.format(fmt_fetch_url,mt,sessionid);
		U.dout("protocolcontroller.79.."+fetch_url);
		// 判断本地语言是否为中文，是中文对应中文的数据库
		Locale locale = Locale.getDefault();
		String language = locale.getLanguage();
		if(language.equalsIgnoreCase("zh"))
			fetch_url += "&lan=CHS";
		String xmlString=SUtil.getURLContent(fetch_url);
		
		List<Item1001> items=new ArrayList<Item1001>();
		try{
			Element e_root=XmlParser.buildXmlRootByString(xmlString);
			if(e_root!=null){
					Element e_state=e_root.getFirstChild("resultState");
					if("0".equals(e_state.getFirstChild("code").getValue())){
						// action if session valid;
					} else {
						Log.w(TAG,"session lost...");
						if(againRequest==true){
							// Clearing is required because autoLogin only contacts the server when
							// sessionid is null or empty.
							sessionid="";
							int r=autoLogin();
							if(r==0){
								// Trace: the first call fails and logs in with result 0, then
								// recurses with the flag false. If the nested call fails too, it
								// takes the else branch below, which resets the flag and returns
								// null. The outer call passes that null on and sets the flag true
								// again.
								againRequest = false;
								List<Item1001> retry = getItem1001List();
								againRequest = true;
								return retry;
							} else {
								Log.w(TAG,"get session fail");	
								return null;
							}
						} else {
							// Restores the flag so that the next independent call may retry once.
							againRequest=true;
							return null;
						}
					}					
					
					// When there is no data element, the result is an empty list. That differs
					// from the null returned on errors.
					Element e_data=e_root.getFirstChild("data");
					if(e_data!=null){
						//each item
						Element e_item;
						Item1001 item;
						
						// Every child of data becomes one Item1001, kept in document order.
						List<Element> e_items=e_data.getChildren();
						Iterator<Element> i=e_items.iterator();
						while(i.hasNext()){
							e_item=(Element)i.next();
							item=new Item1001(e_item);
							items.add(item);
						}
								
					}
			}
			
		}catch(Exception e){
			// Any parse or network failure yields null rather than a partial list.
			Log.e(TAG,"autoLogin exception:"+e);
			return null;
		}
		return items;
	}
	
	public List<Item1001> getItem1001List(int page){
		String fetch_url=String.format(fmt_fetch_url,mt,sessionid);
		// Adds the page size of 8 and the requested page index to the session-based query.
		fetch_url=fetch_url+"&ps="+DEFAULT_PAGE_SIZE+"&pi="+page;
		
		Locale locale = Locale.getDefault();
		String language = locale.getLanguage();
		// Only the language code is compared, so any zh locale asks for the CHS data.
		if(language.equalsIgnoreCase("zh"))
			fetch_url += "&lan=CHS";
		
		U.dout("fetch_url=" + fetch_url);
		String xmlString=SUtil.getURLContent(fetch_url);
		
		List<Item1001> items=new ArrayList<Item1001>();
		try{
			Element e_root=XmlParser.buildXmlRootByString(xmlString);
			if(e_root!=null){
					Element e_state=e_root.getFirstChild("resultState");
					String test = e_state.getFirstChild("code").getValue();
					if("0".equals(test)){
						// action if session valid;
					} else {
						Log.w(TAG,"session lost...");
						if(againRequest==true){
							this.sessionid="";
							int r=autoLogin();
							if(r==0){
								againRequest = false;
								List<Item1001> retry = getItem1001List(page);
								againRequest = true;
								return retry;
							} else {
								Log.w(TAG,"get session fail");	
								return null;
							}
						} else {
							againRequest=true;
							return null;
						}
					}					
					
					Element e_data=e_root.getFirstChild("data");
					if(e_data!=null){
						//each item
						Element e_item;
						Item1001 item;
						
						List<Element> e_items=e_data.getChildren();
						Iterator<Element> i=e_items.iterator();
						while(i.hasNext()){
							e_item=(Element)i.next();
							item=new Item1001(e_item);
							items.add(item);
						}
					}
					
					// Copies the fields into the caller's existing object, so references held
					// elsewhere see the new figures. A missing or non-numeric pageinfo element
					// falls into the catch, and the method returns null.
					if(pi != null) {
						Element e_pi = e_root.getFirstChild("pageinfo");
						PageInfo tmp = new PageInfo(e_pi);
						pi.recordnum = tmp.recordnum;
						pi.pagesize = tmp.pagesize;
						pi.pageindex = tmp.pageindex;
						pi.pagenum = tmp.pagenum;
					}
			}
			
		}catch(Exception e){
			Log.e(TAG,"autoLogin exception:"+e);
			return null;
		}
		return items;
	}

	public String getSessionid(){
		return sessionid;
	}
	
	/**
	 * Appends a fixed suffix to the device id, takes the MD5 hex digest, and lowercases it. The
	 * result is the sign parameter of the login request.
	 */
	public static String makeSign(String imei){
		String s=imei+"SIGN_SALT_PLACEHOLDER";
		String sign=DigestUtils.md5Hex(s);
		sign=sign.toLowerCase();
		return sign;
	}

}

/*
 * Converts launcher layout data (favorites, sliders and slider apps) to XML text, and reads such
 * XML back from a file into model objects. The three get...ToXml methods each build one section
 * string through the shared append helper, which escapes values and drops empty ones; joining
 * sections under a root element is left to the caller. parseDataXml loads the whole file with
 * readXml and builds an element tree with XmlParser. It then sends each root child, matched by
 * name ignoring case, to parseFavoriteXml, parseSliderXml, parseSliderAppXml or an inline loop for
 * screen settings, and returns everything in a map under four fixed keys. The two slider colors
 * live in static fields of SliderDataModel, so both writing and parsing go through state shared by
 * all sliders.
 */
package com.nd.android.pandahome.theme;

import android.text.TextUtils;

import com.nd.android.pandahome.docbar.SliderAppsDataModel;
import com.nd.android.pandahome.docbar.SliderDataModel;
import com.nd.android.pandahome.theme.model.Favorite;
import com.nd.android.xml.xmlparser.Element;
import com.nd.android.xml.xmlparser.XmlParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

 public class UserDataParseUtil
 {
   /**
    * Tag names of a favorite's child elements. The methods below write and match the same names as
    * string literals, not through these constants, so renaming a tag means changing the literal as
    * well.
    */
   private static final String FAVORITE_CELL_X = "cellX";
   private static final String FAVORITE_CELL_Y = "cellY";
   private static final String FAVORITE_CONTAINER = "container";
   private static final String FAVORITE_DISPLAY_MODE = "displayMode";
   private static final String FAVORITE_ICON = "icon";
   private static final String FAVORITE_ICON_PACKAGE = "iconPackage";
   private static final String FAVORITE_ICON_RESOURCE = "iconResource";
   private static final String FAVORITE_ICON_TYPE = "iconType";
   private static final String FAVORITE_ID = "id";
   private static final String FAVORITE_INTENT = "intent";
   private static final String FAVORITE_IS_SHORTCUT = "isShortcut";
   private static final String FAVORITE_ITEM_TYPE = "itemType";
   private static final String FAVORITE_SCREEN = "screen";
   private static final String FAVORITE_SLIDER_ID = "slider_id";
   private static final String FAVORITE_SPAN_X = "spanX";
   private static final String FAVORITE_SPAN_Y = "spanY";
   private static final String FAVORITE_TITLE = "title";
   private static final String FAVORITE_URI = "uri";
   private static final String FAVORITE_APP_WIDGET_ID = "appWidgetId";
   /**
    * Keys of the map returned by parseDataXml: FAV_LIST, SLIDER_LIST and SLIDER_APP_LIST hold
    * lists, and PANDA_SCREEN holds the screen-settings map, whose keys are the other public PANDA_
    * names.
    */
   public static final String FAV_LIST = "favList";
   public static final String PANDA_DRAWER_SHOW_WAY = "drawerShowWay";
   private static final String PANDA_FAVORITE = "favorite";
   private static final String PANDA_FAVORITES = "favorites";
   public static final String PANDA_QUICK_SEARCH_STATE = "quickSearchState";
   public static final String PANDA_SCREEN = "screen";
   public static final String PANDA_SCREEN_COUNT = "screenCount";
   public static final String PANDA_SCREEN_DEFAULT = "defaultScreen";
   public static final String PANDA_SCREEN_PROMPT_STATE = "screenPromptState";
   private static final String PANDA_SLIDER = "slider";
   private static final String PANDA_SLIDERS = "sliders";
   /**
    * Parsing compares section and item names ignoring case, so these match the "<sliderApps>" and
    * "<sliderApp>" tags that getSliderAppListToXml writes.
    */
   private static final String PANDA_SLIDER_APP = "SliderApp";
   private static final String PANDA_SLIDER_APPS = "SliderApps";
   public static final String PANDA_SLIDER_APP_TEXT_SHOW = "sliderAppsTextShow";
   public static final String PANDA_SLIDER_BACKGROUND_COLOR = "sliderBackgroundColor";
   private static final String SLIDERAPP_CONTAINER = "container";
   private static final String SLIDERAPP_DISPLAY_MODE = "displayMode";
   private static final String SLIDERAPP_ICON = "icon";
   private static final String SLIDERAPP_ICON_PACKAGE = "iconPackage";
   private static final String SLIDERAPP_ICON_RESOURCE = "iconResource";
   private static final String SLIDERAPP_ICON_TYPE = "iconType";
   private static final String SLIDERAPP_ID = "id";
   private static final String SLIDERAPP_INTENT = "intent";
   /**
    * Slider apps spell this tag "isShortCut" and favorites spell it "isShortcut"; both are matched
    * ignoring case, so either spelling parses.
    */
   private static final String SLIDERAPP_IS_SHORTCUT = "isShortCut";
   private static final String SLIDERAPP_ITEM_TYPE = "itemType";
   private static final String SLIDERAPP_SLIDER_ID = "sliderId";
   private static final String SLIDERAPP_TITLE = "title";
   private static final String SLIDERAPP_URI = "uri";
   private static final String SLIDERAPP_WIDGET_ID = "appWidgetId";
   /**
    * These two colors are held statically by SliderDataModel, not per slider, even though each
    * slider element carries them.
    */
   private static final String SLIDER_APPS_TEXT_COLOR = "slider_apps_text_color";
   public static final String SLIDER_APP_LIST = "sliderAppList";
   private static final String SLIDER_BACKGROUND_COLOR = "slider_background_color";
   private static final String SLIDER_HEIGHT = "height";
   private static final String SLIDER_ID = "id";
   private static final String SLIDER_IS_DISPLAY = "isDisplay";
   private static final String SLIDER_IS_PORT = "isPort";
   public static final String SLIDER_LIST = "sliderList";
   private static final String SLIDER_NAME = "sliderName";
   private static final String SLIDER_ORIENTATION = "orientation";
   private static final String SLIDER_POSITION_X = "positionX";
   private static final String SLIDER_POSITION_Y = "positionY";
   private static final String SLIDER_WIDTH = "width";

   // Writes one "<tag>value</tag>" line, the value XML-escaped; null or empty values are skipped
   private static void append(StringBuffer buffer, String value, String tag)
   {
     if ((value == null) || ("".equals(value)))
       return;
     // htmlEncode escapes markup characters, so a title "A&B" is written as "A&amp;B". The two
     // tabs indent the tag inside an item element, which sits inside a section element.
     buffer.append("\t\t<" + tag + ">" + TextUtils.htmlEncode(value) + "</" + tag + ">\n");
   }

   /**
    * Returns a "<favorites>" section, not a full document. parseDataXml accepts it only as a child
    * of a root element. An empty list gives just the opening and closing tags.
    */
   public static String getFavoriteListToXml(List<Favorite> favList)
   {
     StringBuffer favListXml = new StringBuffer("");
     favListXml.append("<favorites>\n");
     // Each Favorite getter yields a String that is written unchanged. A null or empty field
     // produces no tag at all, so parsing leaves that field at the Favorite default. A null list
     // throws NullPointerException here.
     for (Favorite f : favList)
     {
       favListXml.append("\t<favorite>\n");
       append(favListXml, f.getId(), "id");
       append(favListXml, f.getTitle(), "title");
       append(favListXml, f.getIntent(), "intent");
       append(favListXml, f.getContainer(), "container");
       append(favListXml, f.getScreen(), "screen");
       append(favListXml, f.getCellX(), "cellX");
       append(favListXml, f.getCellY(), "cellY");
       append(favListXml, f.getSpanX(), "spanX");
       append(favListXml, f.getSpanY(), "spanY");
       append(favListXml, f.getItemType(), "itemType");
       append(favListXml, f.getAppWidgetId(), "appWidgetId");
       append(favListXml, f.getIsShortcut(), "isShortcut");
       append(favListXml, f.getIconType(), "iconType");
       append(favListXml, f.getIconPackage(), "iconPackage");
       append(favListXml, f.getIconResource(), "iconResource");
       append(favListXml, f.getIcon(), "icon");
       append(favListXml, f.getUri(), "uri");
       append(favListXml, f.getDisplayMode(), "displayMode");
       append(favListXml, f.getSlider_id(), "slider_id");
       favListXml.append("\t</favorite>\n");
     }
     favListXml.append("</favorites>\n");
     String favXml = favListXml.toString();
     return favXml;
   }

   /**
    * Builds the "<sliderApps>" section with one "<sliderApp>" per model, in list order. Values
    * joined with "" always give non-empty text, so those tags are always written, zero included.
    * Only title, intent, iconPackage, iconResource, uri and the icon can be left out.
    */
   public static String getSliderAppListToXml(List<SliderAppsDataModel> sliderAppList)
   {
     StringBuffer sliderAppListXml = new StringBuffer("");
     sliderAppListXml.append("<sliderApps>\n");
     Iterator appIterator = sliderAppList.iterator();
     while (appIterator.hasNext())
     {
       SliderAppsDataModel sliderApp = (SliderAppsDataModel)appIterator.next();
       sliderAppListXml.append("\t<sliderApp>\n");
       append(sliderAppListXml, sliderApp.getId()+"", "id");
       append(sliderAppListXml, sliderApp.getSliderId()+"", "sliderId");
       append(sliderAppListXml, sliderApp.getTitle(), "title");
       append(sliderAppListXml, sliderApp.getIntent(), "intent");
       append(sliderAppListXml, sliderApp.getAppwidgetid()+"", "appWidgetId");
       append(sliderAppListXml, sliderApp.getContainer() + "", "container");
       append(sliderAppListXml, sliderApp.getDisplaymode() + "", "displayMode");
       // NO_WRAP keeps the encoded icon on a single line with no breaks. parseSliderAppXml decodes
       // it with Base64.DEFAULT, which accepts that form.
       if (sliderApp.getIconByte() != null)
         append(sliderAppListXml, android.util.Base64.encodeToString(sliderApp.getIconByte(), android.util.Base64.NO_WRAP), "icon");
       append(sliderAppListXml, sliderApp.getIconpackage(), "iconPackage");
       append(sliderAppListXml, sliderApp.getIconresource(), "iconResource");
       append(sliderAppListXml, sliderApp.getIcontype() + "", "iconType");
       append(sliderAppListXml, sliderApp.getIsshortcut() + "", "isShortCut");
       append(sliderAppListXml, sliderApp.getItemtype() + "", "itemType");
       append(sliderAppListXml, sliderApp.getUri(), "uri");
       sliderAppListXml.append("\t</sliderApp>\n");
     }
     sliderAppListXml.append("</sliderApps>\n");
     String appXml = sliderAppListXml.toString();
     return appXml;
   }

   /**
    * Builds the "<sliders>" section with one "<slider>" per model, in list order. Every tag is
    * written except a sliderName or orientation that is null or empty.
    */
   public static String getSliderListToXml(List<SliderDataModel> sliderList)
   {
     StringBuffer sliderListXml = new StringBuffer("");
     sliderListXml.append("<sliders>\n");
     Iterator sliderIterator = sliderList.iterator();
     while (sliderIterator.hasNext())
     {
       SliderDataModel slider = (SliderDataModel)sliderIterator.next();
       sliderListXml.append("\t<slider>\n");
       append(sliderListXml, slider.getId() + "", "id");
       append(sliderListXml, slider.isPort() + "", "isPort");
       append(sliderListXml, slider.isSliderDisplay() + "", "isDisplay");
       append(sliderListXml, slider.getSliderName(), "sliderName");
       append(sliderListXml, slider.getHeight() + "", "height");
       append(sliderListXml, slider.getWidth() + "", "width");
       append(sliderListXml, slider.getSliderPositionX() + "", "positionX");
       append(sliderListXml, slider.getSliderPositionY() + "", "positionY");
       append(sliderListXml, slider.getSliderOrientation(), "orientation");
       // Both colors come from static getters, so every slider element repeats the same two
       // values. On parsing, each slider that has them sets the shared static again, and the last
       // one read wins.
       append(sliderListXml, SliderDataModel.getSliderBackgroundColor() + "", "slider_background_color");
       append(sliderListXml, SliderDataModel.getSliderAppsTextColor() + "", "slider_apps_text_color");
       sliderListXml.append("\t</slider>\n");
     }
     sliderListXml.append("</sliders>\n");
     String sliderXml = sliderListXml.toString();
     return sliderXml;
   }

   /**
    * Guards the numeric and Base64 parses below. A missing value or an empty tag leaves the model
    * field untouched, where parseInt("") would throw NumberFormatException.
    */
   private static boolean isNotNull(String str)
   {
     boolean flag = false;
     if ((str != null) && (!"".equals(str)))
       flag = true;
     return flag;
   }

   /**
    * Turns each favorite child of the section into a Favorite and copies every known tag's text
    * unchanged. Children with other names, and favorite elements without children such as
    * "<favorite/>", add nothing. Unknown tags inside a favorite are ignored, and a repeated tag
    * keeps its last value. The list keeps document order.
    */
   private static List<Object> parseFavoriteXml(Element parent)
   {
     List favList = new ArrayList();
     Iterator favoriteIterator = parent.getChildren().iterator();
     while (favoriteIterator.hasNext())
     {
       Element favoriteElement = (Element)favoriteIterator.next();
       if (!("favorite".equalsIgnoreCase(favoriteElement.getName())) || (!favoriteElement.haveChildren()))
         continue;
       Favorite f = new Favorite();
       Iterator childIterator = favoriteElement.getChildren().iterator();
       while (childIterator.hasNext())
       {
         Element favChild = (Element)childIterator.next();
         if ("id".equalsIgnoreCase(favChild.getName()))
         {
           f.setId(favChild.getValue());
         }
         else if ("title".equalsIgnoreCase(favChild.getName()))
         {
           f.setTitle(favChild.getValue());
         }
         else if ("intent".equalsIgnoreCase(favChild.getName()))
         {
           f.setIntent(favChild.getValue());
         }
         else if ("container".equalsIgnoreCase(favChild.getName()))
         {
           f.setContainer(favChild.getValue());
         }
         else if ("screen".equalsIgnoreCase(favChild.getName()))
         {
           f.setScreen(favChild.getValue());
         }
         else if ("cellX".equalsIgnoreCase(favChild.getName()))
         {
           f.setCellX(favChild.getValue());
         }
         else if ("cellY".equalsIgnoreCase(favChild.getName()))
         {
           f.setCellY(favChild.getValue());
         }
         else if ("spanX".equalsIgnoreCase(favChild.getName()))
         {
           f.setSpanX(favChild.getValue());
         }
         else if ("spanY".equalsIgnoreCase(favChild.getName()))
         {
           f.setSpanY(favChild.getValue());
         }
         else if ("itemType".equalsIgnoreCase(favChild.getName()))
         {
           f.setItemType(favChild.getValue());
         }
         else if ("appWidgetId".equalsIgnoreCase(favChild.getName()))
         {
           f.setAppWidgetId(favChild.getValue());
         }
         else if ("isShortcut".equalsIgnoreCase(favChild.getName()))
         {
           f.setIsShortcut(favChild.getValue());
         }
         else if ("iconType".equalsIgnoreCase(favChild.getName()))
         {
           f.setIconType(favChild.getValue());
         }
         else if ("iconPackage".equalsIgnoreCase(favChild.getName()))
         {
           f.setIconPackage(favChild.getValue());
         }
         else if ("iconResource".equalsIgnoreCase(favChild.getName()))
         {
           f.setIconResource(favChild.getValue());
         }
         else if ("icon".equalsIgnoreCase(favChild.getName()))
         {
           f.setIcon(favChild.getValue());
         }
         else if ("uri".equalsIgnoreCase(favChild.getName()))
         {
           f.setUri(favChild.getValue());
         }
         else if ("displayMode".equalsIgnoreCase(favChild.getName()))
         {
           f.setDisplayMode(favChild.getValue());
         }
         else if ("slider_id".equalsIgnoreCase(favChild.getName()))
         {
           f.setSlider_id(favChild.getValue());
         }
       }
       favList.add(f);
     }
     return favList;
   }

   /**
    * Reverses getSliderAppListToXml: each SliderApp element, in any case, becomes one
    * SliderAppsDataModel. Text fields are copied as they are. Numeric fields are set only when
    * non-empty and go through Integer.parseInt, so "12" sets 12, while "abc" throws
    * NumberFormatException out through parseDataXml and no map is returned.
    */
   private static List<Object> parseSliderAppXml(Element parent)
   {
     ArrayList sliderAppList = new ArrayList();
     Iterator appIterator = parent.getChildren().iterator();
     while (appIterator.hasNext())
     {
       Element sliderAppElement = (Element)appIterator.next();
       if (!("SliderApp".equalsIgnoreCase(sliderAppElement.getName())) || (!sliderAppElement.haveChildren()))
         continue;
       SliderAppsDataModel appModel = new SliderAppsDataModel();
       Iterator childIterator = sliderAppElement.getChildren().iterator();
       while (childIterator.hasNext())
       {
         Element appChild = (Element)childIterator.next();
         if ("id".equalsIgnoreCase(appChild.getName()))
         {
           if (isNotNull(appChild.getValue()))
             appModel.setId(Integer.parseInt(appChild.getValue()));
         }
         else if ("sliderId".equalsIgnoreCase(appChild.getName()))
         {
           if (isNotNull(appChild.getValue()))
             appModel.setSliderId(Integer.parseInt(appChild.getValue()));
         }
         else if ("title".equalsIgnoreCase(appChild.getName()))
         {
           appModel.setTitle(appChild.getValue());
         }
         else if ("intent".equalsIgnoreCase(appChild.getName()))
         {
           appModel.setIntent(appChild.getValue());
         }
         else if ("appWidgetId".equalsIgnoreCase(appChild.getName()))
         {
           if (isNotNull(appChild.getValue()))
             appModel.setAppwidgetid(Integer.parseInt(appChild.getValue()));
         }
         else if ("container".equalsIgnoreCase(appChild.getName()))
         {
           if (isNotNull(appChild.getValue()))
             appModel.setContainer(Integer.parseInt(appChild.getValue()));
         }
         else if ("displayMode".equalsIgnoreCase(appChild.getName()))
         {
           if (isNotNull(appChild.getValue()))
             appModel.setDisplaymode(Integer.parseInt(appChild.getValue()));
         }
         else if ("icon".equalsIgnoreCase(appChild.getName()))
         {
           // The icon is written as Base64 text.
           if (isNotNull(appChild.getValue()))
             appModel.setIconByte(android.util.Base64.decode(appChild.getValue(), android.util.Base64.DEFAULT));
         }
         else if ("iconPackage".equalsIgnoreCase(appChild.getName()))
         {
           appModel.setIconpackage(appChild.getValue());
         }
         else if ("iconResource".equalsIgnoreCase(appChild.getName()))
         {
           appModel.setIconresource(appChild.getValue());
         }
         else if ("iconType".equalsIgnoreCase(appChild.getName()))
         {
           if (isNotNull(appChild.getValue()))
             appModel.setIcontype(Integer.parseInt(appChild.getValue()));
         }
         else if ("isShortCut".equalsIgnoreCase(appChild.getName()))
         {
           if (isNotNull(appChild.getValue()))
             appModel.setIsshortcut(Integer.parseInt(appChild.getValue()));
         }
         else if ("itemType".equalsIgnoreCase(appChild.getName()))
         {
           if (isNotNull(appChild.getValue()))
             appModel.setItemtype(Integer.parseInt(appChild.getValue()));
         }
         else
         {
           // This last branch handles uri. Any other tag name skips to the next child without
           // touching the model.
           if (!"uri".equalsIgnoreCase(appChild.getName()))
             continue;
           appModel.setUri(appChild.getValue());
         }
       }
       sliderAppList.add(appModel);
     }
     return sliderAppList;
   }

   /**
    * Builds one SliderDataModel per slider element that has children. Id, size and position are
    * parsed as ints and the two flags as booleans, each only when non-empty. Name and orientation
    * are copied as text.
    */
   private static List<Object> parseSliderXml(Element parent)
   {
     List sliderList = new ArrayList();
     Iterator sliderIterator = parent.getChildren().iterator();
     while (sliderIterator.hasNext())
     {
       Element sliderElement = (Element)sliderIterator.next();
       if (!("slider".equalsIgnoreCase(sliderElement.getName())) || (!sliderElement.haveChildren()))
         continue;
       SliderDataModel s = new SliderDataModel();
       Iterator childIterator = sliderElement.getChildren().iterator();
       while (childIterator.hasNext())
       {
         Element sliderChild = (Element)childIterator.next();
         if ("id".equalsIgnoreCase(sliderChild.getName()))
         {
           if (isNotNull(sliderChild.getValue()))
         	   s.setId(Integer.parseInt(sliderChild.getValue()));
         }
         else if ("isPort".equalsIgnoreCase(sliderChild.getName()))
         {
           // Boolean.parseBoolean yields true only for "true" in any case; "1" or "yes" sets
           // false.
           if (isNotNull(sliderChild.getValue()))
             s.setPort(Boolean.parseBoolean(sliderChild.getValue()));
         }
         else if ("isDisplay".equalsIgnoreCase(sliderChild.getName()))
         {
           if (isNotNull(sliderChild.getValue()))
             s.setSliderDisplay(Boolean.parseBoolean(sliderChild.getValue()));
         }
         else if ("sliderName".equalsIgnoreCase(sliderChild.getName()))
         {
           s.setSliderName(sliderChild.getValue());
         }
         else if ("height".equalsIgnoreCase(sliderChild.getName()))
         {
           if (isNotNull(sliderChild.getValue()))
             s.setHeight(Integer.parseInt(sliderChild.getValue()));
         }
         else if ("width".equalsIgnoreCase(sliderChild.getName()))
         {
           if (isNotNull(sliderChild.getValue()))
             s.setWidth(Integer.parseInt(sliderChild.getValue()));
         }
         else if ("positionX".equalsIgnoreCase(sliderChild.getName()))
         {
           if (isNotNull(sliderChild.getValue()))
         	  s.setSliderPositionX(Integer.parseInt(sliderChild.getValue()));
         }
         else if ("positionY".equalsIgnoreCase(sliderChild.getName()))
         {
           if (isNotNull(sliderChild.getValue()))
             s.setSliderPositionY(Integer.parseInt(sliderChild.getValue()));
         }
         else if ("orientation".equalsIgnoreCase(sliderChild.getName()))
         {
           s.setSliderOrientation(sliderChild.getValue());
         }
         else if ("slider_background_color".equalsIgnoreCase(sliderChild.getName()))
         {
           // The value goes into a static shared by all sliders. Unlike the fields above, it has
           // no isNotNull guard, so an empty or non-numeric value throws NumberFormatException,
           // which leaves parseDataXml.
           SliderDataModel.setSliderBackgroundColor(Integer.parseInt(sliderChild.getValue()));
         }
         else
         {
           if (!"slider_apps_text_color".equalsIgnoreCase(sliderChild.getName()))
             continue;
           SliderDataModel.setSliderAppsTextColor(Integer.parseInt(sliderChild.getValue()));
         }
       }
       sliderList.add(s);
     }
     return sliderList;
   }

   /**
    * Returns a map that always holds the keys favList, sliderList, sliderAppList and screen. When
    * the file yields no root, or a section is missing or empty, that entry is an empty list or
    * map. If a section name appears twice, the later one replaces the earlier list. Read,
    * tree-building and number errors propagate as exceptions.
    */
   public static Map<String, Object> parseDataXml(String xmlPath)
     throws Exception
   {
     Map listMap = new HashMap();
     List favList = new ArrayList();
     List sliderList = new ArrayList();
     List sliderAppList = new ArrayList();
     Map screenParamMap = new HashMap();
     // readXml joins the file's lines with no separator, so the parser sees one line. A value
     // split across lines loses the break: "a" and "b" on two lines become "ab".
     Element root = XmlParser.buildXmlRootByString(readXml(xmlPath));
     if (root != null)
     {
       // The version attribute is only printed to standard output; nothing else here depends on
       // it.
       String version = root.getAttributes().get("version");
       System.out.println("version:" + version);
       if (root.haveChildren())
       {
         Iterator childIterator = root.getChildren().iterator();
         while (childIterator.hasNext())
         {
           Element rChild = (Element)childIterator.next();
           // Childless sections are skipped, so their empty defaults from above stay in the map.
           if (!rChild.haveChildren())
             continue;
           if ("favorites".equalsIgnoreCase(rChild.getName()))
           {
             favList = parseFavoriteXml(rChild);
           }
           else if ("sliders".equalsIgnoreCase(rChild.getName()))
           {
             sliderList = parseSliderXml(rChild);
           }
           else if ("SliderApps".equalsIgnoreCase(rChild.getName()))
           {
             sliderAppList = parseSliderAppXml(rChild);
           }
           else if ("screen".equalsIgnoreCase(rChild.getName()) && rChild.haveChildren())
           {
             // Only the seven listed setting names are kept, as raw strings under the key spelling
             // used here, whatever case the tag had. For example, "<SCREENCOUNT>5</SCREENCOUNT>"
             // gives key "screenCount" with value "5". Other tags are ignored, and a repeated name
             // keeps its last value.
             Iterator screenIterator = rChild.getChildren().iterator();
             while (screenIterator.hasNext())
             {
               Element screenAttrs = (Element)screenIterator.next();
               if ("screenCount".equalsIgnoreCase(screenAttrs.getName()))
               {
             	  screenParamMap.put("screenCount", screenAttrs.getValue());
               }
               else if ("defaultScreen".equalsIgnoreCase(screenAttrs.getName()))
               {
            	   screenParamMap.put("defaultScreen", screenAttrs.getValue());
               }
               else if ("screenPromptState".equalsIgnoreCase(screenAttrs.getName()))
               {
            	   screenParamMap.put("screenPromptState", screenAttrs.getValue());
               }
               else if ("quickSearchState".equalsIgnoreCase(screenAttrs.getName()))
               {
            	   screenParamMap.put("quickSearchState", screenAttrs.getValue());
               }
               else if ("sliderAppsTextShow".equalsIgnoreCase(screenAttrs.getName()))
               {
            	   screenParamMap.put("sliderAppsTextShow", screenAttrs.getValue());
               }
               else if ("drawerShowWay".equalsIgnoreCase(screenAttrs.getName()))
               {
            	   screenParamMap.put("drawerShowWay", screenAttrs.getValue());
               }
               else
               {
                 if (!"sliderBackgroundColor".equalsIgnoreCase(screenAttrs.getName()))
                   continue;
                 screenParamMap.put("sliderBackgroundColor", screenAttrs.getValue());
               }
             }
           }
         }
       }
     }
     listMap.put("favList", favList);
     listMap.put("sliderList", sliderList);
     listMap.put("sliderAppList", sliderAppList);
     listMap.put("screen", screenParamMap);
     return listMap;
   }

   /**
    * Reads the file line by line while the reader reports ready and appends each line without its
    * terminator. Any read error is rethrown after finally closes the reader. A missing file makes
    * the FileReader constructor throw before the try is entered, so there is no reader to close.
    */
   private static String readXml(String themeXmlPath)
     throws Exception
   {
     StringBuffer sb = new StringBuffer();
     BufferedReader in = new BufferedReader(new FileReader(new File(themeXmlPath)));
     try
     {
       while (in.ready())
         sb.append(in.readLine());
     }
     catch (Exception e) {
       throw e;
     }
     finally {
       in.close();
     }
     String str = sb.toString();
     return str;
   }
 }

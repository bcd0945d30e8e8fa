/*
 * Lets the user edit dock bars. onCreate reads every slider row from the content provider into the
 * static sliderMap. setupView then binds the color, alpha, text-show, toggle and size controls,
 * and sizes each Slider child of the frame layout from its stored row. The static methods read
 * views that setupView stores in static fields, so they rely on it having run: setDip loads one
 * slider into the shared currentSelectSlider and the controls, closeOtherSlider closes the other
 * bars, and checkHasOpen swaps the size panel with the color panel. Edits become messages to
 * refreshViweHandler, which resizes or recolors the slider views, saves through DocBarDataService
 * and broadcasts a "docbar_manage" intent whose "type" extra names the change. In landscape the
 * stored width and height are swapped wherever they are applied.
 */
package com.nd.android.pandahome.docbar;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.ScreenSetting;
import com.nd.android.pandahome.colorselector.AlphaSelector;
import com.nd.android.pandahome.colorselector.ColorGridSelector;
import com.nd.android.pandahome.colorselector.ColorSelector;
import com.nd.android.pandahome.common.FrameActivity;
import com.nd.android.pandahome.common.RimTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class DocBarManagerActivity extends FrameActivity
{
    /**
     * Message codes for refreshViweHandler; the same numbers go out as the "type" extra of the
     * broadcast intent.
     */
    public static final int REFRESH_MESSAGE_CODE = 1;
    
    public static final int REFRESH_BACKGROUND_MESSAGE_CODE = 2;
    
    public static final int REFRESH_TEXT_SHOW_MESSAGE_CODE = 3;
    
    /**
     * Views kept in static fields so the static methods below can reach them; each is assigned in
     * setupView and stays null until it runs.
     */
    private static LinearLayout linearLayoutBFA;
    
    private static LinearLayout linearLayoutBFAPreview;
    
    private static TextView textBFAPreview;
    
    static LinearLayout linearLayoutToggle;
    
    static LinearLayout linearLayoutWidth;
    
    static LinearLayout linearLayoutHeight;
    
    static ToggleButton toggle;
    
    static SeekBar seekBarWidth;
    
    static SeekBar seekBarHeight;
    
    TextView textWidth, textHeight;
    
    /**
     * Stored slider rows keyed by the cursor's first column, filled in onCreate; the toggle and
     * size listeners write edits back into the entry for currentSelectSlider's id.
     */
    private static Map<Integer, SliderDataModel> sliderMap = new HashMap<Integer, SliderDataModel>();
    
    /**
     * Values of sliderMap copied by createSliders, in the map's iteration order.
     */
    List<SliderDataModel> sliders;
    
    /**
     * Database ids of the sliders that were open when refreshViweHandler last handled a resize;
     * ItemTimerTask saves to this list.
     */
    List<String> sliderIds;
    
    DocBarDataService service = DocBarDataService.getInstance();
    
    /**
     * Shared edit buffer for the slider being changed: setDip fills it from sliderMap, the toggle
     * and seek bars change it, and refreshViweHandler saves it.
     */
    static SliderDataModel currentSelectSlider = new SliderDataModel();
    
    /**
     * Slider children of the manager frame layout, collected by setupView; both resize and
     * background refreshes loop over them.
     */
    static List<Slider> slidersView = new ArrayList<Slider>();
    
    FrameLayout.LayoutParams params;
    
    public static final int MAX_WIDTH = ScreenSetting.getInstance().getMetrics().widthPixels;
    
    public static final int MAX_HEIGHT = ScreenSetting.getInstance().getMaxDockbarHeight(); // dockbar显示最大高度
    
    /**
     * Added to seek bar progress to get the stored size, and subtracted again in setDip: progress
     * 200 is saved as 220.
     */
    public static final int HANDLE_VALUE = 20; // dockbar中handle的高度
    
    /**
     * Lowest progress either seek bar keeps. A screen 480 pixels wide gives 120, and the size
     * listener pushes lower progress back up to it.
     */
    public static final int DEFAULT_VALUE = MAX_WIDTH / 4; // 默认显示开显示图标的dockbar高度
    
    public static final int NOTIFY_TITLE_HEIGHT = 25; // 通知栏 高度
    
    private static final long TASK_PERIOD = 300;
    
    /**
     * Editing state for the bar colors: setPreview takes only the RGB part of backColor and the
     * alpha from backAlpha, and packs them into argb.
     */
    private int textColor = 0;
    
    private int backAlpha = 0;
    
    private int backColor = 0;
    
    private int argb = 0;
    
    private static RimTextView previewAlpha;
    
    private static RimTextView previewBg;
    
    private static RimTextView previewFont;
    
    private ItemTimerTask task = null;
    
    private SliderDataModel sliderColor = new SliderDataModel();
    
    /**
     * Waits for edits to stop. On each tick it clears the changing flag if it is set. Otherwise it
     * saves currentSelectSlider with id 0 for the ids in sliderIds, broadcasts the theme-apply
     * intent and cancels its timer. Calling setChanging(true) between ticks therefore puts off the
     * save by one more period.
     */
    private class ItemTimerTask extends TimerTask
    {
        private Timer timer;
        
        private boolean running = false;
        
        private boolean changing = false;
        
        public ItemTimerTask(Timer pTimer)
        {
            timer = pTimer;
        }
        
        /**
         * The first tick runs after one period, then one runs every period; a TimerTask can be
         * scheduled only once, so starting again needs a new task.
         */
        public void start(long period)
        {
            timer.schedule(this, period, period);
            running = true;
        }
        
        @Override
        public void run()
        {
            if (changing)
            {
                changing = false;
            } else
            {
                currentSelectSlider.setId(0);
                
                if (null != sliderIds && !sliderIds.isEmpty())
                {
                    service.updateSlider(currentSelectSlider, sliderIds);
                }
                Intent intent = new Intent("nd.panda.theme.apply");
                intent.putExtra("type", 1000);
                sendBroadcast(intent);
                // Cancelling the Timer stops this task and the timer thread, so running goes false
                // and a fresh Timer is needed for another start.
                timer.cancel();
                running = false;
            }
        }
        
        public boolean isChanging()
        {
            return changing;
        }
        
        public boolean isRunning()
        {
            return running;
        }
        
        public void setChanging(boolean pChanging)
        {
            changing = pChanging;
        }
    }
    
    /**
     * Opens the color grid on textColor, with backColor as the second color and 1 as the third
     * argument. The background listener below passes the two colors the other way round, with 2.
     */
    private View.OnClickListener charColorSelectListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View arg0)
        {
            ColorGridSelector selector = new ColorGridSelector(DocBarManagerActivity.this,
                    textColor,
                    backColor,
                    1,
                    onCharColorSelected);
            selector.show();
        }
    };
    
    private View.OnClickListener backColorSelectListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View arg0)
        {
            ColorGridSelector selector = new ColorGridSelector(DocBarManagerActivity.this,
                    backColor,
                    textColor,
                    2,
                    onBackColorSelected);
            selector.show();
        }
    };
    
    private View.OnClickListener backAlphaSelectListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View arg0)
        {
            // Opens the alpha picker on the current backAlpha; the chosen value arrives in
            // onAlphaSelected.
            AlphaSelector selector = new AlphaSelector(DocBarManagerActivity.this,
                    getResources().getString(R.string.color_grid_selector_color_select_title),
                    backAlpha,
                    onAlphaSelected);
            selector.show();
        }
    };
    
    private AlphaSelector.OnAlphaSelectedListener onAlphaSelected = new AlphaSelector.OnAlphaSelectedListener()
    {
        @Override
        public void onAlphaSelected(int alpha)
        {
            backAlpha = alpha;
            // Only the alpha swatch changes its own drawable alpha; setPreview then rebuilds argb
            // and refreshes every bar.
            previewAlpha.getBackground().setAlpha(alpha);
            setPreview();
        }
    };
    
    private ColorSelector.OnColorSelectedListener onCharColorSelected = new ColorSelector.OnColorSelectedListener()
    {
        public void onColorSelected(int color)
        {
            previewFont.setBackgroundColor(color);
            textColor = color;
            // Color 0 is fully transparent, so the swatch shows the no-color label instead of an
            // invisible fill.
            if (color == 0)
            {
                previewFont.setText(R.string.noncolor);
            } else
            {
                previewFont.setText("");
            }
            setPreview();
        }
    };
    
    private ColorSelector.OnColorSelectedListener onBackColorSelected = new ColorSelector.OnColorSelectedListener()
    {
        public void onColorSelected(int color)
        {
            previewBg.setBackgroundColor(color);
            // The alpha swatch takes the new hue as well, so its preview reflects the color that
            // the alpha will be applied to.
            previewAlpha.setBackgroundColor(color);
            backColor = color;
            if (color == 0)
            {
                previewBg.setText(R.string.noncolor);
            } else
            {
                previewBg.setText("");
            }
            setPreview();
        }
    };
    
    CompoundButton.OnCheckedChangeListener toggleCheckedChangeListener = new CompoundButton.OnCheckedChangeListener()
    {
        
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            // Display is written to both the edit buffer and the stored model, and the resize
            // refresh that follows also saves currentSelectSlider. This needs sliderMap to hold an
            // entry for the current id, as setDip sets it.
            currentSelectSlider.setSliderDisplay(isChecked);
            sliderMap.get(currentSelectSlider.getId()).setSliderDisplay(isChecked);
            // 视图刷新
            Message msg = new Message();
            msg.what = REFRESH_MESSAGE_CODE;
            msg.obj = currentSelectSlider;
            refreshViweHandler.sendMessage(msg);
        }
    };
    
    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener()
    {
        
        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
            
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {
        }
        
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
            // Progress below DEFAULT_VALUE is pushed back up. setProgress then calls this listener
            // again with the raised value and fromUser false. For example, with DEFAULT_VALUE 120,
            // dragging to 50 stores 140 in currentSelectSlider but sends no refresh.
            if (progress < DEFAULT_VALUE)
            {
                progress = DEFAULT_VALUE;
                seekBar.setProgress(progress);
            } else
            {
                if (currentSelectSlider == null)
                {
                    return;
                }
                boolean isPort = DocBarManagerActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? true
                        : false;
                if (isPort)
                {
                    Log.d("seekbar....505L.progress=." + progress);
                    // Stored size is progress plus HANDLE_VALUE while the label shows bare
                    // progress, so progress 200 saves 220 and shows 200.
                    if (R.id.SeekBar_width == seekBar.getId())
                    {
                        currentSelectSlider.setWidth(progress + HANDLE_VALUE);
                        textWidth.setText(String.valueOf(progress + 0));
                    } else
                    {
                        currentSelectSlider.setHeight(progress + HANDLE_VALUE);
                        textHeight.setText(String.valueOf(progress + 0));
                    }
                } else
                {
                    // 横屏时宽高互换
                    if (R.id.SeekBar_width == seekBar.getId())
                    {
                        currentSelectSlider.setHeight(progress + HANDLE_VALUE);
                        textWidth.setText(String.valueOf(progress + 0));
                    } else
                    {
                        currentSelectSlider.setWidth(progress + HANDLE_VALUE);
                        textHeight.setText(String.valueOf(progress + 0));
                    }
                }
                Log.d("seekbar........528..");
                // Only drags copy the new size into sliderMap and request a refresh. setProgress
                // calls from setDip and from the clamp above only update currentSelectSlider and
                // the labels.
                if (fromUser)
                {
                    sliderMap.get(currentSelectSlider.getId()).setHeight(currentSelectSlider.getHeight());
                    sliderMap.get(currentSelectSlider.getId()).setWidth(currentSelectSlider.getWidth());
                    currentSelectSlider.setChanged(true);
                    // 视图刷新
                    Message msg = new Message();
                    msg.what = REFRESH_MESSAGE_CODE;
                    msg.obj = currentSelectSlider;
                    refreshViweHandler.sendMessage(msg);
                }
            }
        }
    };
    
    /**
     * Runs on the thread that created the activity. Each case ends in a "docbar_manage" broadcast,
     * so other components follow the edit.
     */
    private Handler refreshViweHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            Intent intent = new Intent("docbar_manage");
            switch (msg.what)
            {
                case REFRESH_MESSAGE_CODE:
                    // Applies the edited size to every open slider, swapping width and height in
                    // landscape, and rebuilds sliderIds from their database ids.
                    // currentSelectSlider takes the id of the last open slider found, and that id
                    // is what updateSlider saves and the broadcast carries. With no slider open,
                    // the id stays as setDip left it.
                    boolean isPort = DocBarManagerActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? true
                            : false;
                    SliderDataModel sliderDataModel = (SliderDataModel) msg.obj;
                    sliderIds = new ArrayList<String>();
                    for (Slider slider : slidersView)
                    {
                        if (slider.isOpened())
                        {
                            params = (FrameLayout.LayoutParams) slider.getLayoutParams();
                            if (isPort)
                            {
                                params.width = sliderDataModel.getWidth();
                                params.height = sliderDataModel.getHeight();
                            } else
                            {
                                params.width = sliderDataModel.getHeight();
                                params.height = sliderDataModel.getWidth();
                            }
                            // The layout params object is changed in place, so requestLayout is
                            // what makes the new size take effect.
                            slider.invalidate();
                            slider.requestLayout();
                            int sliderDataBaseId = service.getSliderIdByHandleResId(slider.getHandle().getId());
                            currentSelectSlider.setId(sliderDataBaseId);
                            sliderIds.add(String.valueOf(sliderDataBaseId));
                        }
                    }
                    service.updateSlider(currentSelectSlider);
                    
                    intent.putExtra("sliderId", currentSelectSlider.getId());
                    intent.putExtra("type", REFRESH_MESSAGE_CODE);
                    DocBarManagerActivity.this.sendBroadcast(intent);
                    break;
                // The background case falls through: a copy with type 2 is broadcast, then the
                // intent with type 3.
                case REFRESH_BACKGROUND_MESSAGE_CODE:
                    for (Slider slider : slidersView)
                    {
                        // Bars are recolored from the static background color that setPreview
                        // wrote.
                        slider.getContent().setBackgroundColor(SliderDataModel.getSliderBackgroundColor());
                    }
                    intent.putExtra("type", REFRESH_BACKGROUND_MESSAGE_CODE);
                    sendBroadcast(new Intent(intent));
                    // 继续执行，同时发送文字显示刷新
                case REFRESH_TEXT_SHOW_MESSAGE_CODE:
                    intent.putExtra("type", REFRESH_TEXT_SHOW_MESSAGE_CODE);
                    sendBroadcast(intent);
                    
                    break;
            }
            
        };
    };
    private LinearLayout linearLayoutFont;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.frame_layout_manager);
        // The buffer is static and outlives earlier instances, so display is reset to shown before
        // any slider is picked.
        currentSelectSlider.setSliderDisplay(true);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
                WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        // 数据查找
        sliderMap.clear();
        // Both static collections are cleared so that rows and views from an earlier instance are
        // not kept.
        slidersView.clear();
        Cursor cursor = getContentResolver().query(DocBarTableColumn.CONTENT_SLIDER_URI, null, null,
                null,
                null);
        if (cursor != null)
        {
            if (cursor.moveToFirst()) do
            {
                SliderDataModel sliderDataModel = new SliderDataModel();
                sliderDataModel.setId(cursor.getInt(cursor.getColumnIndex(DocBarTableColumn.SliderTableColumn.ID)));
                sliderDataModel.setHeight(cursor.getInt(cursor.getColumnIndex(DocBarTableColumn.SliderTableColumn.HEIGHT)));
                sliderDataModel.setWidth(cursor.getInt(cursor.getColumnIndex(DocBarTableColumn.SliderTableColumn.WIDTH)));
                // slider_display is stored as text; Boolean.parseBoolean reads anything but "true"
                // (ignoring case), or a null, as hidden.
                sliderDataModel.setSliderDisplay(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(DocBarTableColumn.SliderTableColumn.SLIDER_DISPLAY))));
                // The map key comes from column 0 of the cursor, while the model's own id comes
                // from the _id column.
                sliderMap.put(cursor.getInt(0), sliderDataModel);
            } while (cursor.moveToNext());
            cursor.close();
        }
        
        // sliderMap must be filled before setupView sizes the slider views from it.
        createSliders();
        setupView();
    }
    
    private void createSliders()
    {
        if (null == sliderMap)
        {
            return;
        }
        sliders = new ArrayList<SliderDataModel>();
        Set<Map.Entry<Integer, SliderDataModel>> set = sliderMap.entrySet();
        Iterator<Map.Entry<Integer, SliderDataModel>> iterator = set.iterator();
        while (iterator.hasNext())
        {
            Map.Entry<Integer, SliderDataModel> e = iterator.next();
            sliders.add(e.getValue());
        }
    }
    
    /**
     * Splits a packed color into {alpha, red, green, blue}, each 0 to 255; 0x80FF0000 gives {128,
     * 255, 0, 0}.
     */
    public int[] analyzeColor(int color)
    {
        int[] argbColor = new int[4];
        argbColor[0] = Color.alpha(color);
        argbColor[1] = Color.red(color);
        argbColor[2] = Color.green(color);
        argbColor[3] = Color.blue(color);
        return argbColor;
    }
    
    /**
     * Joins the RGB of backColor with backAlpha: backColor 0xFF336699 and backAlpha 128 give
     * 0x80336699. It stores that and textColor as the static slider colors, updates the preview
     * panel, and posts a background refresh, which also broadcasts a text-show refresh.
     */
    public void setPreview()
    {
        int[] rgb = analyzeColor(backColor);
        argb = Color.argb(backAlpha, rgb[1], rgb[2], rgb[3]);
        SliderDataModel.setSliderBackgroundColor(argb);
        SliderDataModel.setSliderAppsTextColor(textColor);
        SliderDataModel.setIsOnlySliderBackgroundColor(true);
        linearLayoutBFAPreview.setBackgroundColor(argb);
        textBFAPreview.setTextColor(textColor);
        
        Message msg = new Message();
        msg.what = REFRESH_BACKGROUND_MESSAGE_CODE;
        msg.obj = sliderColor;
        refreshViweHandler.sendMessage(msg);
    }
    
    /**
     * Stores the views in the static fields, loads the saved colors, wires every control and sizes
     * the slider views. It must run after sliderMap is filled.
     */
    public void setupView()
    {
        linearLayoutToggle = (LinearLayout) findViewById(R.id.LinearLayout_toogle);
        linearLayoutWidth = (LinearLayout) findViewById(R.id.linearLayout_width_out);
        linearLayoutHeight = (LinearLayout) findViewById(R.id.linearLayout_height_out);
        linearLayoutBFA = (LinearLayout) findViewById(R.id.docbar_bar_bg_alpha_font);
        linearLayoutFont = (LinearLayout) findViewById(R.id.docbar_bar_font);
        linearLayoutBFAPreview = (LinearLayout) findViewById(R.id.docbar_bar_bfa_preview);
        linearLayoutBFAPreview.setBackgroundColor(SliderDataModel.getSliderBackgroundColor());
        textBFAPreview = (TextView) findViewById(R.id.docbar_bar_bfa_preview_text);
        
        // The saved background is split so backColor becomes opaque RGB and backAlpha keeps the
        // stored alpha, the same split setPreview joins back.
        int[] saveColor = analyzeColor(SliderDataModel.getSliderBackgroundColor());
        backAlpha = saveColor[0];
        backColor = Color.rgb(saveColor[1], saveColor[2], saveColor[3]);
        textColor = SliderDataModel.getSliderAppsTextColor();
        
        textBFAPreview.setTextColor(textColor);
        
        previewBg = (RimTextView) findViewById(R.id.docbar_bar_bg_preview);
        previewBg.setBackgroundColor(backColor);
        findViewById(R.id.docbar_bar_bg_button).setOnClickListener(backColorSelectListener);
        
        previewFont = (RimTextView) findViewById(R.id.docbar_bar_font_preview);
        previewFont.setBackgroundColor(textColor);
        findViewById(R.id.docbar_bar_font_button).setOnClickListener(charColorSelectListener);
        
        previewAlpha = (RimTextView) findViewById(R.id.docbar_bar_bg_alpha_preview);
        previewAlpha.setBackgroundColor(backColor);
        findViewById(R.id.docbar_bar_bg_alpha_button).setOnClickListener(backAlphaSelectListener);
        
        toggle = (ToggleButton) findViewById(R.id.toggle_display);
        
        toggle.setOnCheckedChangeListener(toggleCheckedChangeListener);
        
        seekBarWidth = (SeekBar) findViewById(R.id.SeekBar_width);
        // The width bar runs up to the screen width in pixels, and the height bar up to the
        // maximum dock bar height.
        seekBarWidth.setMax(MAX_WIDTH);
        seekBarWidth.setOnSeekBarChangeListener(seekBarChangeListener);
        
        seekBarHeight = (SeekBar) findViewById(R.id.SeekBar_height);
        seekBarHeight.setMax(MAX_HEIGHT);
        seekBarHeight.setOnSeekBarChangeListener(seekBarChangeListener);
        Log.d("seekbar.w=" + MAX_WIDTH + "h=" + MAX_HEIGHT);
        textWidth = (TextView) findViewById(R.id.text_width);
        textHeight = (TextView) findViewById(R.id.text_height);
        
        Spinner sp = (Spinner) findViewById(R.id.docbar_manage_text_show);
        // Spinner position 1 shows app names and the font panel, and any other position hides
        // them. Each choice is stored in SliderDataModel and broadcast as a text-show refresh.
        if (SliderDataModel.getSliderAppsTextShow())
        {
            linearLayoutFont.setVisibility(View.VISIBLE);
            textBFAPreview.setVisibility(View.VISIBLE);
            sp.setSelection(1);
        } else
        {
            linearLayoutFont.setVisibility(View.GONE);
            textBFAPreview.setVisibility(View.GONE);
            sp.setSelection(0);
        }
        sp.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
        {
            
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
                
                if (arg2 == 1)
                {
                    SliderDataModel.setSliderAppsTextShow(true);
                    linearLayoutFont.setVisibility(View.VISIBLE);
                    textBFAPreview.setVisibility(View.VISIBLE);
                } else
                {
                    SliderDataModel.setSliderAppsTextShow(false);
                    linearLayoutFont.setVisibility(View.GONE);
                    textBFAPreview.setVisibility(View.GONE);
                }
                Message msg = new Message();
                msg.what = REFRESH_TEXT_SHOW_MESSAGE_CODE;
                refreshViweHandler.sendMessage(msg);
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {
                
            }
            
        });
        
        // 按数据库中的尺寸初始化布局中的各个dockbar
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.manager_frame_layout);
        // Only Slider children count. Each is looked up by the id DocBarDataService maps its
        // handle to, and sized from that row, swapped in landscape. A slider with no row keeps its
        // layout size but still gets the background and joins slidersView.
        for (int i = 0; i < frameLayout.getChildCount(); i++)
        {
            View childView = frameLayout.getChildAt(i);
            if (childView instanceof Slider)
            {
                Slider slider = (Slider) childView;
                Integer sliderDatabaseId = service.getSliderIdByHandleResId(slider.getHandle()
                        .getId());
                SliderDataModel sliderDataModel = sliderMap.get(sliderDatabaseId);
                if (null != sliderDataModel)
                {
                    boolean isPort = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                    slider.getLayoutParams().height = isPort ? sliderDataModel.getHeight() : sliderDataModel.getWidth();
                    slider.getLayoutParams().width = isPort ? sliderDataModel.getWidth() : sliderDataModel.getHeight();
                }
                slider.getContent().setBackgroundColor(SliderDataModel.getSliderBackgroundColor());
                slidersView.add(slider);
            }
        }
    }
    
    /**
     * Loads one stored slider into currentSelectSlider and, once setupView has run, into the
     * toggle and both bars. An id missing from sliderMap leaves everything unchanged.
     */
    public static void setDip(Integer sliderId, boolean isPort)
    {
        SliderDataModel sliderDataModel = sliderMap.get(sliderId);
        if (null != sliderDataModel)
        {
            currentSelectSlider.setSliderDisplay(sliderDataModel.isSliderDisplay());
            currentSelectSlider.setWidth(sliderDataModel.getWidth());
            currentSelectSlider.setHeight(sliderDataModel.getHeight());
            currentSelectSlider.setId(sliderId);
            if (null != toggle && null != seekBarWidth && null != seekBarHeight)
            {
                Log.d("currentSelectSlider.730:" + currentSelectSlider.getWidth() + ",height:"
                        + currentSelectSlider.getHeight());
                toggle.setChecked(currentSelectSlider.isSliderDisplay());
                // Removes HANDLE_VALUE and raises the result to DEFAULT_VALUE; a stored 100 with
                // DEFAULT_VALUE 120 shows 120. The setProgress callback then rewrites
                // currentSelectSlider's size from that progress.
                // In landscape the width bar sets the stored height and the height bar the width.
                int width = ((isPort ? currentSelectSlider.getWidth() : currentSelectSlider.getHeight()) - HANDLE_VALUE);
                width = width < DEFAULT_VALUE ? DEFAULT_VALUE : width;
                seekBarWidth.setProgress(width);
                
                int height = ((isPort ? currentSelectSlider.getHeight() : currentSelectSlider.getWidth()) - HANDLE_VALUE);
                height = height < DEFAULT_VALUE ? DEFAULT_VALUE : height;
                seekBarHeight.setProgress(height);
            }
        }
    }
    
    /**
     * Closes each collected slider whose view id differs from the given one.
     */
    public static void closeOtherSlider(Slider slider)
    {
        if (null == slidersView)
        {
            return;
        }
        for (Slider s : slidersView)
        {
            if (s.getId() != slider.getId())
            {
                s.close();
            }
        }
    }
    
    /**
     * An open slider shows the display toggle and size bars and hides the color panel; a closed
     * one does the reverse. The static layouts are read without a null check, so setupView must
     * have run.
     */
    public static void checkHasOpen(Slider slider)
    {
        if (slider.isOpened())
        {
            linearLayoutToggle.setVisibility(View.VISIBLE);
            linearLayoutWidth.setVisibility(View.VISIBLE);
            linearLayoutHeight.setVisibility(View.VISIBLE);
            linearLayoutBFA.setVisibility(View.GONE);
        } else
        {
            linearLayoutToggle.setVisibility(View.GONE);
            linearLayoutWidth.setVisibility(View.GONE);
            linearLayoutHeight.setVisibility(View.GONE);
            linearLayoutBFA.setVisibility(View.VISIBLE);
        }
    }
}

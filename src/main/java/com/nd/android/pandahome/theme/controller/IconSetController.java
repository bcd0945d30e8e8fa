/*
 * Lets the user edit how the icon labels of one theme are drawn, separately for desktop icons
 * (type 0) and boxed icons (type 1): whether labels show, font size, text and background color,
 * and typeface. initView loads the PandaTheme named by the intent's themeId, fills the widgets
 * from that type's getters and wires the listeners. Each later change in the radio group, the size
 * spinner or a color picker calls setIconFont for the type the spinner shows. setIconFont copies
 * the widget state into the theme, saves it with updateTheme and broadcasts nd.panda.theme.apply,
 * and setPreview then redraws the sample label. The shared typeSelected flag blocks those saves
 * while the type spinner reloads the widgets, and setFont stores a chosen typeface and sends the
 * same broadcast.
 */
package com.nd.android.pandahome.theme.controller;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.nd.android.pandahome.Globel;
import com.nd.android.pandahome.R;
import com.nd.android.pandahome.colorselector.ColorGridSelector;
import com.nd.android.pandahome.colorselector.ColorSelector;
import com.nd.android.pandahome.common.BaseActivity;
import com.nd.android.pandahome.common.BaseController;
import com.nd.android.pandahome.common.RimTextView;
import com.nd.android.pandahome.home.BubbleTextView;
import com.nd.android.pandahome.theme.model.PandaTheme;
import com.nd.android.pandahome.theme.third.FontFactory;
import com.nd.android.pandahome.theme.view.FontSelectActivity;
import com.nd.android.pandahome.theme.view.IconSetActivity;
import com.nd.android.pandahome.util.SUtil;

import java.util.Arrays;

/**
 * Holds the widget references and the edited color and size values that the listeners, setPreview
 * and setIconFont share; the saved values live in the PandaTheme field.
 */
public class IconSetController extends BaseController
{
	
	//控制类型
	public final static int DESKTOP_ICON=0;	
	public final static int BOXED_ICON=1;	
	/**
	 * Type whose font setFont writes; set from the intent in initView and to the spinner position
	 * on each type change.
	 */
	int iconSetType=-1;
	Button fontButton;
	BubbleTextView preview;
    private Spinner iconSetTypeSet;
	private PandaTheme theme;
	RadioButton rb1,rb2;
	/**
	 * ARGB colors being edited; a value of 0 is treated as no color throughout and is saved as
	 * #00000000.
	 */
	private int textColor;	
	private int backColor;
	
	RadioGroup rg;
	
	/**
	 * Kept in ascending string order, which Arrays.binarySearch needs; every entry has two digits,
	 * so string order equals numeric order. Index 3 ("14") is the fallback size.
	 */
	private String[] font_size=new String[]{"10","12","13","14","16","18"};
	/**
	 * Evaluated after the BaseController constructor returns, because field initializers run after
	 * super(act), so res must be ready by then.
	 */
	private String[] fonts=new String[]{res.getString(R.string.icon_set_controller_default_font)};
	
	/**
	 * Size the preview draws with; it follows the size spinner and starts at 14, the same value as
	 * font_size[3].
	 */
	int myFontSize=14;
	
	/**
	 * True only while the type spinner's listener reloads the widgets; setIconFont does nothing
	 * while it is set.
	 */
	private boolean typeSelected=false;	
	public IconSetController(BaseActivity act) {
		super(act);
	}

	/**
	 * Checked states of the two items in the dialog from createSelectDialog, index 0 for desktop
	 * and 1 for boxed; because this is a field, the choices carry over between dialogs.
	 */
	final boolean[] isSelected=new boolean[2];
	/**
	 * Opens the dialog that copies the current settings onto desktop and/or boxed icons.
	 */
	private View.OnClickListener confirmListener=new View.OnClickListener()
	{
		public void onClick(View arg0) {
			Dialog dialog = createSelectDialog();
			dialog.show();
		}
	};
	private View.OnClickListener cancelListener=new View.OnClickListener(){
		public void onClick(View arg0) {
			// Closes without restoring anything, so settings already saved by setIconFont stay in
			// the theme.
			act.finish();
		}
	};
	private View.OnClickListener charColorSelectListener=new View.OnClickListener(){
		public void onClick(View arg0) {
			// The current text color is passed first and the background color second; the
			// background picker swaps them and passes 2 instead of 1.
			ColorGridSelector selector=new ColorGridSelector(act,textColor,backColor,1,IconSetController.this.onCharColorSelected);
			selector.show();
		}
	};
	private View.OnClickListener backColorSelectListener=new View.OnClickListener(){
		public void onClick(View arg0) {
			ColorGridSelector selector=new ColorGridSelector(act,backColor,textColor,2,IconSetController.this.onBackColorSelected);
			selector.show();
			}
		};
		
	private ColorSelector.OnColorSelectedListener onCharColorSelected=
		new ColorSelector.OnColorSelectedListener(){
		public void onColorSelected(int color) {
			RimTextView imageColor=(RimTextView)act.findViewById(R.id.iconSet_image_charColor);
			imageColor.setBackgroundColor(color);
			textColor=color;
			
			// Only sets the no-color label for 0; for other colors setIconFont clears the label
			// and saves the color to the theme before the preview is redrawn.
			if(color==0 ){
				imageColor.setText(R.string.noncolor);
			}
			
			setIconFont(iconSetTypeSet.getSelectedItemPosition());		
			setPreview();
		}		
	};
	
	private ColorSelector.OnColorSelectedListener onBackColorSelected=
		new ColorSelector.OnColorSelectedListener(){
		// Same flow as the text color listener, for the background color and its swatch.
		public void onColorSelected(int color) {
			RimTextView imageColor=(RimTextView)act.findViewById(R.id.iconSet_image_backColor);
			imageColor.setBackgroundColor(color);
			backColor=color;
			
			if(color==0 ){
				imageColor.setText(R.string.noncolor);
			}
			
			setIconFont(iconSetTypeSet.getSelectedItemPosition());		
			setPreview();			
		}		
	};
		
	/**
	 * Assigns the theme and widget fields that setPreview, setIconFont and every listener read, so
	 * it has to run before them; all values come from the getters of the chosen type (Text* for
	 * desktop, PText* for boxed).
	 */
	public void initView() 
	{
		Bundle bundle = act.getIntent().getExtras();
		String themeId=bundle.getString("themeId");
		theme=new PandaTheme(ctx,themeId);
		// A missing or unknown "iconSetType" is taken as desktop, the type the spinner shows by
		// default.
		iconSetType=act.getIntent().getIntExtra("iconSetType",-1);
		if(iconSetType!=BOXED_ICON) iconSetType=DESKTOP_ICON;
		preview=(BubbleTextView)act.findViewById(R.id.preview_text);
		
		rg=(RadioGroup) act.findViewById(R.id.RadioGroup01);
		// Assigned before the spinners, whose selection listeners read rb1.
		rb1=(RadioButton) act.findViewById(R.id.RadioButton01);
		rb2=(RadioButton) act.findViewById(R.id.RadioButton02);
		// Display flag 1 checks RadioButton01 (label shown), 0 checks RadioButton02, and any other
		// value leaves the group as it is. These checks come before the change listener is
		// attached below, so they trigger no save.
		int ret=-1;
		if(iconSetType==DESKTOP_ICON)
		{
			ret=theme.getTextDisplay();
		}else if(iconSetType==BOXED_ICON)
		{
			ret=theme.getPTextDisplay();
		}
		if (ret==1) {
			rg.check(R.id.RadioButton01);
		} else if (ret==0) {
			rg.check(R.id.RadioButton02);
		}

		iconSetTypeSet=(Spinner) act.findViewById(R.id.iconSet_type_set);
		ArrayAdapter<CharSequence> adapter= ArrayAdapter.createFromResource(act,R.array.select_icon_type_set, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		iconSetTypeSet.setAdapter(adapter);	
		// The type constants equal the spinner positions, so this shows the type read from the
		// intent.
		iconSetTypeSet.setSelection(iconSetType);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

			// Saves the new display flag for the type on screen, then redraws the preview.
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				setIconFont(iconSetTypeSet.getSelectedItemPosition());
				setPreview();
				
			}			
		});
		final Spinner fontSize = (Spinner) act.findViewById(R.id.Spinner01);
	    ArrayAdapter<String> adapter1= new ArrayAdapter<String>(this.ctx,android.R.layout.simple_spinner_item, font_size);//设置下拉的样式
	    adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    fontSize.setAdapter(adapter1);
	    fontSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
	    					public void onItemSelected(AdapterView<?> parent, View view, int position,
	    							long id) {
	    						// setIconFont reads the size straight from the spinner, so it
	    						// saves the new size even though myFontSize is only updated on the
	    						// next line, for the preview.
	    						setIconFont(iconSetTypeSet.getSelectedItemPosition());
	    						myFontSize=Integer.parseInt(fontSize.getSelectedItem().toString());
	    						setPreview();
	    					}

	    					public void onNothingSelected(AdapterView<?> parent) {
	    					}
	    	});

	    int fsize=-1;
	    if(iconSetType==DESKTOP_ICON)
	    {
	    	fsize=theme.getTextSize();
	    }
	    else if(iconSetType==BOXED_ICON)
	    {
	    	fsize=theme.getPTextSize();
	    }
	    
	    // -1 means no size is stored. Otherwise the size is looked up as a string: 16 gives index
	    // 4, while a size missing from the list, such as 15, makes binarySearch return a negative
	    // value and falls back to index 3 (14).
	    if (fsize == -1) 
	    {
	    	fontSize.setSelection(3); // 默认大小为14
	    } 
	    else
	    {
	        int index=Arrays.binarySearch(font_size, ""+fsize);
	        if(index<0)
	        {
	        	fontSize.setSelection(3);
	        }
	        else
	        {
	        	 fontSize.setSelection(index);
	        }
	    }
	    // Leaves myFontSize at its initial 14 if the spinner has no selection.
	    if(fontSize.getSelectedItem()!=null){
	    	myFontSize=Integer.parseInt(fontSize.getSelectedItem().toString());
	    }
	    fontButton= (Button) act.findViewById(R.id.btn_font_select);
		fontButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
            // isRunning stops a second font picker from starting while one is open; the picker
            // gets the current font of the active type, and its result comes back under
            // SET_FONT_CODE.
            if (!FontSelectActivity.isRunning)
            {
                    Intent intent = new Intent(ctx, FontSelectActivity.class);
                    intent.putExtra("font", iconSetType == BOXED_ICON ? theme.getPTextFont() : theme.getTextFont());
                    act.startActivityForResult(intent, IconSetActivity.SET_FONT_CODE);
                    Toast.makeText(ctx, "Loading...", Toast.LENGTH_LONG).show();
            }

            }
        });
		
		String sfont=null;
	    if(iconSetType==DESKTOP_ICON)
	    {
	    	sfont=theme.getTextFont();
	    }
	    else if(iconSetType==BOXED_ICON)
	    {
	    	sfont=theme.getPTextFont();
	    }	
	    preview.setTypeface(FontFactory.getFont(ctx, sfont));
	  
		if(iconSetType==DESKTOP_ICON)
	    {
			// Colors are stored as strings in the theme and parsed to ints for the swatches and
			// the preview.
			textColor=SUtil.parseColor(theme.getTextColor());
			backColor=SUtil.parseColor(theme.getTextBackColor());
	    }
	    else if(iconSetType==BOXED_ICON)
	    {
	    	textColor=SUtil.parseColor(theme.getPTextColor());
			backColor=SUtil.parseColor(theme.getPTextBackColor());
	    }
		RimTextView textColorView=(RimTextView)act.findViewById(R.id.iconSet_image_charColor);
		RimTextView backColorView=(RimTextView)act.findViewById(R.id.iconSet_image_backColor);
		textColorView.setBackgroundColor(textColor);
		backColorView.setBackgroundColor(backColor);
		
		//颜色为透明时显示“无色”
		if(iconSetType==DESKTOP_ICON)
	    {
	    	// Compared with the stored string, not the parsed int, so the no-color label shows
	    	// only for the exact text #00000000.
	    	if(theme.getTextColor().equals("#00000000")){
				textColorView.setText(R.string.noncolor);
			}else {
				textColorView.setText("");
			}
	    	if(theme.getTextBackColor().equals("#00000000")){
				backColorView.setText(R.string.noncolor);
			}else {
				backColorView.setText("");
			}
	    }
	    else if(iconSetType==BOXED_ICON)
	    {
	    	if(theme.getPTextColor().equals("#00000000")){
				textColorView.setText(R.string.noncolor);
			}else {
				textColorView.setText("");
			}
	    	if(theme.getPTextBackColor().equals("#00000000")){
				backColorView.setText(R.string.noncolor);
			}else {
				backColorView.setText("");
			}
	    }
		final String []typeSetArray = act.getResources().getStringArray(R.array.select_icon_type_set);
		final LinearLayout backgroundLinearLayout=(LinearLayout)act.findViewById(R.id.LinearLayoutFontbackColor);
		// The background color row is only offered for desktop labels; the selected item's text is
		// compared with the first entry of the same array the spinner is built from.
		if(iconSetTypeSet.getSelectedItem().toString().equalsIgnoreCase(typeSetArray[0])){
			backgroundLinearLayout.setVisibility(View.VISIBLE);
		}else {
			backgroundLinearLayout.setVisibility(View.GONE);
		}
		
		iconSetTypeSet.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
					public void onItemSelected(AdapterView<?> parent, View view, int position,
							long id) {
						// Makes setFont write to the type now on screen.
						iconSetType=position;
						RimTextView textColorView=(RimTextView)act.findViewById(R.id.iconSet_image_charColor);
						RimTextView backColorView=(RimTextView)act.findViewById(R.id.iconSet_image_backColor);
						
						// Raised before the rg.check calls below, whose checked-change listener
						// would otherwise call setIconFont and save widget values that are only
						// partly reloaded; it is lowered again at the end.
						typeSelected=true;
						
						if(position==IconSetController.DESKTOP_ICON)
						{
							backgroundLinearLayout.setVisibility(View.VISIBLE);
							textColor=SUtil.parseColor(theme.getTextColor());
							int isDisp = theme.getTextDisplay();
							
							if (isDisp==1) {
								rg.check(R.id.RadioButton01);
							} else if (isDisp==0) {
								rg.check(R.id.RadioButton02);
							}
							// Same size lookup as in initView: -1 or an unlisted size selects
							// index 3.
							int fsize=theme.getTextSize();
							
						    if (fsize == -1) 
						    {
						    	fontSize.setSelection(3); // 默认大小为14
						    } 
						    else
						    {
						    	int index=Arrays.binarySearch(font_size, ""+fsize);
						    	if(index<0)
						    	{
						    		fontSize.setSelection(3);
						    	}
						    	else
						    	{
						    		fontSize.setSelection(index);
						    	}
						    }
						    
						    String sfont=theme.getTextFont();
						    preview.setTypeface(FontFactory.getFont(ctx, sfont));
						  
							backColor=SUtil.parseColor(theme.getTextBackColor());
							if("#00000000".equals(theme.getTextColor())){
								textColorView.setText(R.string.noncolor);
							}else {
								textColorView.setText("");
							}
							if("#00000000".equals(theme.getTextBackColor())){
								backColorView.setText(R.string.noncolor);
							}else {
								backColorView.setText("");
							}
						textColorView.setBackgroundColor(textColor);
						backColorView.setBackgroundColor(backColor);
						
						}else if(position==IconSetController.BOXED_ICON)
						{
							textColor=SUtil.parseColor(theme.getPTextColor());
							int isDisp = theme.getPTextDisplay();
							
							
							if (isDisp==1) {
								rg.check(R.id.RadioButton01);
							} else if (isDisp==0) {
								rg.check(R.id.RadioButton02);
							}
							
							int fsize=theme.getPTextSize();
						    if (fsize == -1) 
						    {
						    	fontSize.setSelection(3); // 默认大小为14
						    } 
						    else
						    {
						    	int index=Arrays.binarySearch(font_size, ""+fsize);
						    	if(index<0)
						    	{
						    		fontSize.setSelection(3);
						    	}
						    	else
						    	{
						    		fontSize.setSelection(index);
						    	}
						    }
						    
						    String sfont=theme.getPTextFont();
						    preview.setTypeface(FontFactory.getFont(ctx, sfont));
						  						    
							// Boxed labels have no background row, but backColor is still loaded
							// because setIconFont writes it into the boxed settings as well.
							backColor=SUtil.parseColor(theme.getPTextBackColor());
							backgroundLinearLayout.setVisibility(View.GONE);
							
							if(theme.getPTextColor().equals("#00000000")){
								textColorView.setText(R.string.noncolor);
							}else {
								textColorView.setText("");
							}
							if(theme.getPTextBackColor().equals("#00000000")){
								backColorView.setText(R.string.noncolor);
							}else {
								backColorView.setText("");
							}
							textColorView.setBackgroundColor(textColor);
						}
						typeSelected = false;
						
					}
					public void onNothingSelected(AdapterView<?> parent) {
					}
		});
		// The color pickers are wired last, once every field their listeners use is set.
		act.findViewById(R.id.iconSet_button_charColorSelect)
		.setOnClickListener(this.charColorSelectListener);
		act.findViewById(R.id.iconSet_button_backColorSelect)
		.setOnClickListener(this.backColorSelectListener);
		// Draws the preview once from the loaded values.
		setPreview();
	}
	
	/**
	 * Redraws the sample label from textColor, myFontSize and the radio group, and chooses the
	 * background and font by the spinner's position rather than by iconSetType. Boxed labels get
	 * background 0, which is transparent. When label display is off the label is set INVISIBLE,
	 * which keeps its space in the layout.
	 */
	private void setPreview()
	{
		preview.setText(ctx.getString(R.string.iconSet_label_preview_text));
		
		if(iconSetTypeSet.getSelectedItemPosition()==IconSetController.DESKTOP_ICON)
		{	
			preview.setBackgroundColor(backColor);
			String sfont=theme.getTextFont();
		    preview.setTypeface(FontFactory.getFont(ctx, sfont));
		}
		else if(iconSetTypeSet.getSelectedItemPosition()==IconSetController.BOXED_ICON)
		{			
			preview.setBackgroundColor(0);
			String sfont=theme.getPTextFont();
		    preview.setTypeface(FontFactory.getFont(ctx, sfont));
		}
		preview.setTextColor(textColor);
		preview.setTextSize(myFontSize);
		if (rb1.isChecked()) {
			preview.setVisibility(View.VISIBLE);			
		}else {
			preview.setVisibility(View.INVISIBLE);
		}
	}
	
	
	/**
	 * Builds a new dialog on each call over the shared isSelected array. OK applies the current
	 * widget values to each checked type through setIconFont, so checking both writes the same
	 * settings to desktop and boxed icons and can broadcast twice; Cancel does nothing.
	 */
	public Dialog createSelectDialog()
	{
		AlertDialog.Builder builder=new AlertDialog.Builder(act);
		builder.setIcon(R.drawable.app);
		builder.setTitle(R.string.select_operate_type);
		DialogInterface.OnMultiChoiceClickListener multiChoiceListener = new DialogInterface.OnMultiChoiceClickListener(){
		    public void onClick(DialogInterface dialog, int whichButton,
		      boolean isChecked)
		    {
		    	isSelected[whichButton] = isChecked;
		    }
		};

		builder.setMultiChoiceItems(R.array.select_app_type_font_color, isSelected, multiChoiceListener);

		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener(){
		    public void onClick(DialogInterface dialog, int whichButton){
		    	if (isSelected[0]) {
		    		setIconFont(IconSetController.DESKTOP_ICON);
		    	}
		    	if (isSelected[1]) {
		    		setIconFont(IconSetController.BOXED_ICON);
		    	}
		    }
		};
		builder.setPositiveButton(R.string.alert_dialog_ok, okListener);
		
		DialogInterface.OnClickListener cencelListener = new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int whichButton){}
		};
		builder.setNegativeButton(R.string.alert_dialog_cancel, cencelListener);

		return builder.create();
	}
	
	/**
	 * Copies the widget state into the theme settings of the given type, whatever type the spinner
	 * shows, and then saves; returns at once while typeSelected is set.
	 */
	public void setIconFont(int iconSetTypeParm)
	{
		
		if (!typeSelected) {
			// With neither radio button checked, 0 is saved, the same as hidden.
			int iValue = 0;
			if (rb1.isChecked()) {
				iValue=1;
			}
			else if(rb2.isChecked())
			{
				iValue=0;
			}
			if(iconSetTypeParm==IconSetController.DESKTOP_ICON)
			{
				theme.setTextDisplay(iValue);
			}else if(iconSetTypeParm==IconSetController.BOXED_ICON)
			{
				theme.setPTextDisplay(iValue);
			}
			Spinner sp1 = (Spinner) act.findViewById(R.id.Spinner01);
			// With no size selected, both the desktop and the boxed sizes are reset to 14,
			// whatever the type.
			if (sp1.getSelectedItem()!=null) {
				if (iconSetTypeParm==IconSetController.DESKTOP_ICON) {
					theme.setTextSize(Integer.parseInt((String)sp1.getSelectedItem()));
					
				}
				else if(iconSetTypeParm==IconSetController.BOXED_ICON)
				{
					theme.setPTextSize(Integer.parseInt((String)sp1.getSelectedItem()));
					
				}
			}else {
				theme.setTextSize(Integer.parseInt(font_size[3]));
				theme.setPTextSize(Integer.parseInt(font_size[3]));
			}
			
				RimTextView textColorView=(RimTextView)act.findViewById(R.id.iconSet_image_charColor);
				RimTextView backColorView=(RimTextView)act.findViewById(R.id.iconSet_image_backColor);
				if(iconSetTypeParm==IconSetController.DESKTOP_ICON)
				{
					// A color of 0 is saved as #00000000 and labelled as no color; other values
					// are converted by SUtil.toHexColor and clear the label.
					if(textColor==0){
						theme.setTextColor("#00000000");
						textColorView.setText(R.string.noncolor);
					}else {
						theme.setTextColor(SUtil.toHexColor(textColor));
						textColorView.setText("");
					}
					if(backColor==0){
						theme.setTextBackColor("#00000000");
						backColorView.setText(R.string.noncolor);
					}else {
						theme.setTextBackColor(SUtil.toHexColor(backColor));
						backColorView.setText("");
					}
				}
				else if(iconSetTypeParm==IconSetController.BOXED_ICON)
				{
					if(textColor==0){
						theme.setPTextColor("#00000000");
						textColorView.setText(R.string.noncolor);
					}else {
						theme.setPTextColor(SUtil.toHexColor(textColor));
						textColorView.setText("");
					}
					if(backColor==0){
						theme.setPTextBackColor("#00000000");
						backColorView.setText(R.string.noncolor);
					}else {
						theme.setPTextBackColor(SUtil.toHexColor(backColor));
						backColorView.setText("");
					}
				}		
			
			// The apply broadcast carries the theme id and TYPE_DTEXT_SETTING, and it is sent only
			// when updateTheme returns 1.
			int ret = theme.updateTheme();
			if (ret==1) {
				Intent intent = new Intent("nd.panda.theme.apply");
		        intent.putExtra("themeId", theme.getThemeID());
		        intent.putExtra("type",Globel.TYPE_DTEXT_SETTING);
		        act.sendBroadcast(intent);
			}
		}
	}
	/**
	 * Stores the chosen font for iconSetType, the type last shown in the spinner, updates the
	 * preview typeface and always sends the apply broadcast, with no result from the theme
	 * checked.
	 */
	public void setFont(String sfont)
	{
		if(iconSetType==DESKTOP_ICON)
		{
			theme.setTextFont(sfont, true);
		}
		else if(iconSetType==BOXED_ICON)
		{
			theme.setPTextFont(sfont, true);
		}
		preview.setTypeface(FontFactory.getFont(ctx, sfont));
		
		Intent intent = new Intent("nd.panda.theme.apply");
        intent.putExtra("themeId", theme.getThemeID());
        intent.putExtra("type",Globel.TYPE_DTEXT_SETTING);
        act.sendBroadcast(intent);
	}
	
}

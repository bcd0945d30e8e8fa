package com.nd.android.util.widget;

import android.widget.CheckedTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * checkedview 개체를 group 으로 사용하기 위한 클래스,  
 * 
 * group 에 포함되는 개체들을 addChildview로 등록하고 
 * setCheckedView(childview)로 지정한 개체를 checked 상태로 만든다
 */
public class CheckedTextViewGroup {
	List<CheckedTextView> group = new ArrayList<CheckedTextView>();
	CheckedTextView checkedView = null;
	
	public void addChildView(CheckedTextView child){
		if(child != null){
			group.add(child);
		}
	}
	
	public void setCheckedView(CheckedTextView childview){
		checkedView = childview;
		// All views are cleared first, so at most the chosen one stays checked; passing null
		// leaves all unchecked.
		clearCheckState();
		if(checkedView != null){
			// A view not yet registered joins the group here.
			if(!group.contains(checkedView)){
				addChildView(checkedView);
			}
			checkedView.setChecked(true);
		}
	}
	 public void clearCheckState(){
		  Iterator<CheckedTextView> chilen = group.iterator();
		  while(chilen.hasNext()) {
			  chilen.next().setChecked(false);
		  }
	  }
	 
	 public CheckedTextView getCheckedView(){
		return  checkedView;
	 }
}

/*
 * Shows a city list read from a bundled JSON file through CityListHandler, filters it by Chinese
 * characters or by Latin letters matched against each name's pinyin, and scrolls to a letter
 * section when the SideBar is touched. requestCityList fills cityListHandler and posts GETLIST,
 * and dealWithMessage then shows the full list. The text watcher, the editor action and the search
 * button all lead to doSearch, which replaces the adapter with a sorted result list that has no
 * section letters. Tapping a city either opens CityResultActivity or returns the CityBean to the
 * caller, depending on the "type" extra.
 */
package com.cc.maybelline;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.maybelline.adapter.CityQueryAdapter;
import com.cc.maybelline.bean.CityBean;
import com.cc.maybelline.bean.LetterBean;
import com.cc.maybelline.handler.CityListHandler;
import com.cc.maybelline.tools.PageRequest;
import com.cc.maybelline.tools.PinYin;
import com.cc.maybelline.tools.Tools;
import com.cc.maybelline.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CityQueryActiviy extends BaseActivity {
	/**
	 * Message code sent once the city file has been parsed; dealWithMessage switches on it.
	 */
	private static final int GETLIST = 500323;// 城市列表
	private LinearLayout backBtn;
	private TextView searchBtn;
	private EditText searchEt;
	private ListView listview;
	private TextView promptTv;
	private SideBar sideBar;
	
	private CityListHandler cityListHandler;
	/**
	 * Read from the "type" extra and defaults to 0: 0 opens the result page for a tapped city, 1
	 * hands the CityBean back to the caller, and any other value makes a tap do nothing.
	 */
	private int type;
	
	private TextWatcher watcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			//输入内容发生改变时
			if (!s.toString().trim().equals("")) {
				sideBar.setVisibility(View.GONE);
				doSearch();
			}else {
				promptTv.setVisibility(View.GONE);
			    if (cityListHandler.list!=null) {
			    	sideBar.setVisibility(View.VISIBLE);
				    listview.setAdapter(new CityQueryAdapter(CityQueryActiviy.this, cityListHandler.list));
				}
			   
			}
			
		}
	};
	
	
	/**
	 * Orders search hits by Name using String.compareTo, which compares UTF-16 code units rather
	 * than pinyin; if either side is null the two count as equal.
	 */
	private class SortLetter implements Comparator<CityBean>{
		String keyWord;
		public  SortLetter(String keyWord){
				
		}
		@Override
		public int compare(CityBean lhs, CityBean rhs) {
			if (lhs==null||rhs==null) {
				return 0;
			}
			return lhs.Name.compareTo(rhs.Name);
		}
		
	};
	
	private TextView.OnEditorActionListener mOnEditorActionListener=new TextView.OnEditorActionListener() {
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// The editor action is consumed only when the field was blank, because doSearch
			// returns true only in that case; after a real search it returns false and the default
			// action still runs.
			return doSearch();
		}
	};
	private SideBar.OnTouchingLetterChangedListener mOnTouchingLetterChangedListener = new SideBar.OnTouchingLetterChangedListener() {
		@Override
		public void onTouchingLetterChanged(String s) {
			  // Each LetterBean pairs a letter with the list position where that section starts.
			  // The first match scrolls there, and a letter with no entry leaves the list where it
			  // is.
			  if (cityListHandler.letters!=null) {
				for (LetterBean bean : cityListHandler.letters) {
					// 跳到第一个匹配的字母
					if (bean.letter.equals(s))  {
						listview.setSelection(bean.index);
						break;
					}
				}
			}
		}
	};
	

	@Override
	protected int setLayout() {
		return R.layout.cityquery;
	}

	@Override
	protected void initPage() {

		setTitle("按城市查询");
		// 返回
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		// 输入框
		searchEt = (EditText) findViewById(R.id.searchEt);
		searchEt.setOnEditorActionListener(mOnEditorActionListener);
		searchEt.addTextChangedListener(watcher);
		// 查询
		searchBtn = (TextView) findViewById(R.id.searchBtn);
		searchBtn.setOnClickListener(this);
		listview = (ListView) findViewById(R.id.listview);
		 sideBar = (SideBar) findViewById(R.id.sideBar);
		 sideBar.setOnTouchingLetterChangedListener(mOnTouchingLetterChangedListener);
		 promptTv = (TextView) findViewById(R.id.promptTv);
		 if (getIntent()!=null) {
			 type = getIntent().getIntExtra("type", 0);
		}
		 promptTv.setText(Html.fromHtml("很抱歉，你找的城市暂时没有路演，<br>试试看周边城市吧"));
		requestCityList();
	}
	@Override
	protected void onClickSuActivity(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.searchBtn:
			doSearch();
			break;
		case R.id.cityTv:
			CityBean cityBean = (CityBean) v.getTag();
			if (cityBean!=null) {
				// For type 0 the city id and name go to CityResultActivity. For type 1, result
				// code 100 is what CityStoresActivity.onActivityResult checks before it reads the
				// cityBean extra.
				if (type==0) {
					Intent intent=new Intent(CityQueryActiviy.this, CityResultActivity.class);
					intent.putExtra("id", cityBean.Id);//id 查询路演地点
					intent.putExtra("name", cityBean.Name);
					startActivity(intent);
				}else if (type==1) {
					Intent intent=new Intent();
					intent.putExtra("cityBean", cityBean);
					setResult(100, intent);
					finish();
				}
			}
			
			break;

		default:
			break;
		}
	}

	
	
	/**
	 * Returns null when the list is not loaded or the keyword holds digits or punctuation;
	 * doSearch treats null the same as no hits. For example, "BEI" is all letters, so it becomes
	 * "bei" and is kept for every name whose converted pinyin contains "bei". An all-ideograph
	 * keyword is matched against Name directly.
	 */
	private ArrayList<CityBean> search(ArrayList<CityBean> list,String keyWord) {
		if (list==null) {//不存在
			return null;
		}
		if (keyWord.matches("[a-zA-Z\u4e00-\u9fa5]+")) {//输入内容中文或者字母
			ArrayList<CityBean> resultList=new ArrayList<CityBean>();
			if (keyWord.matches("[a-zA-Z]+")) {//输入内容是字母的时候
				keyWord=keyWord.toLowerCase();
				String pinyin = "";
				for (int i = 0; i < list.size(); i++) {
					pinyin =PinYin.hanziCovertPinyin(list.get(i).Name);
					if (pinyin.contains(keyWord)) {
						resultList.add(list.get(i));
					}
				}
			}else if(keyWord.matches("[\u4e00-\u9fa5]+")){//输入内容是汉字的时候
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).Name.contains(keyWord)) {
						resultList.add(list.get(i));
					}
				}
			}else {
				// Reached by a mixed keyword such as "a北". It passes the outer check, which allows
				// letters and CJK ideographs together, but fails both single-script checks.
				return null;
			}
			return resultList;
		}else {
			return null;
		}
	}
	
	
	/**
	 * Blank input only refocuses the field, shows a toast and returns true. Otherwise the hits, or
	 * an empty list that also shows promptTv, are sorted and shown with section letters turned
	 * off.
	 */
	private boolean doSearch() {
		boolean flag=false;
		String keyWord=searchEt.getText().toString().trim();
		if (keyWord.equals("")) {
			searchEt.requestFocus();
			Toast.makeText(CityQueryActiviy.this, "请先输入搜索关键字", Toast.LENGTH_SHORT).show();
			flag=true;
		}else {
			ArrayList<CityBean> searchResult = search(cityListHandler.list,keyWord);
			 if (searchResult!=null&&searchResult.size()!=0) {
				 promptTv.setVisibility(View.GONE);
			}else {
				promptTv.setVisibility(View.VISIBLE);
				searchResult=new ArrayList<CityBean>();
			}
			 SortLetter sortLetter=new SortLetter(keyWord);
			 //对集合排序
			 Collections.sort(searchResult, sortLetter);
			 CityQueryAdapter adapter=new CityQueryAdapter(CityQueryActiviy.this, searchResult);
			 adapter.letterVisiable(false);
			 listview.setAdapter(adapter);
		}
		return flag;
	}
	
	
	private void requestCityList() {
		requestServer(new PageRequest() {
			@Override
			public void requestServer() {
				// A new handler is built and filled from the file before GETLIST is sent, so
				// dealWithMessage reads a parsed handler.
				cityListHandler=new CityListHandler();
				Tools.getJsonDataFromfile(CityQueryActiviy.this, "maybelline_cities.txt", cityListHandler);
				handler.sendEmptyMessage(GETLIST);
			}
		});
	}
	
	
	
	@Override
	protected void dealWithMessage(Message msg) {
		switch (msg.what) {
		case GETLIST:
			if (cityListHandler.list!=null) {
				sideBar.setVisibility(View.VISIBLE);
				listview.setAdapter(new CityQueryAdapter(CityQueryActiviy.this, cityListHandler.list));
			}
			break;

		default:
			break;
		}
	};
	
}

/*
 * Shows the detail screen for one saved memorial record as a two-page ViewPager with a row of
 * indicator dots. onCreate loads the rows whose weiyibiaoshiStr equals Singleton.weiyibiaoshi and
 * reads display settings from the "mima" preferences. getData then builds both page views from the
 * first row and adds one dot per page, and the adapter serves those prebuilt views. Page 0 counts
 * days from or to the stored date, and page 1 shows a countdown on a 365-day cycle; both show the
 * date text built by initTime or initLunarTime. onPageSelected moves the enabled dot as the user
 * swipes.
 */
package com.example.renshaoyuan.memorialdayupgrade.xiangqing;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.renshaoyuan.memorialdayupgrade.BaseFinishActivity;
import com.example.renshaoyuan.memorialdayupgrade.R;
import com.example.renshaoyuan.memorialdayupgrade.db.DEST;
import com.example.renshaoyuan.memorialdayupgrade.fenlei.Singleton;
import com.makeramen.roundedimageview.RoundedImageView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

public class XiangQing1Activity extends BaseFinishActivity implements ViewPager.OnPageChangeListener {

	ImageView guanbi;
	private ViewPager mViewPager;
	MyAdapter mAdapter;
	private List<View> mImageList=new ArrayList<View>();
	private LinearLayout mLinearLayout;
	List<DEST> mDestList;
	RoundedImageView roundedImageView;
	/**
	 * Static, so shared by every instance of this activity; each pass of getData overwrites both
	 * with the parsed day and month of the same row.
	 */
	static int toDay;
	static int tomoth;
	int mNum;//记录当前第几页面
	SharedPreferences.Editor editor;
	SharedPreferences sp;
	/**
	 * Holds "公历" or "农历", which chooses Gregorian or lunar date text in getData; it is read once
	 * in onCreate.
	 */
	String glornl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiangqing1);
		guanbi= findViewById(R.id.guanbi1_xq_btn);
		guanbi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				XiangQing1Activity.this.finish();
			}
		});
		Singleton.getInstance();
		// getData reads only the first match, so this query must return at least one row; the
		// static weiyibiaoshi field on Singleton selects the record.
		mDestList= DataSupport.where("weiyibiaoshiStr = ?",Singleton.weiyibiaoshi).find(DEST.class);
		sp=getSharedPreferences("mima",Context.MODE_PRIVATE);
		editor=sp.edit();
		// Falls back to "公历" when the key is absent.
		glornl=sp.getString("nongliorgongli","公历");

		//xiangqing1_viewpager 的id
		mViewPager= findViewById(R.id.xiangqing1_viewpager);
		// Registered before the pages exist; onPageSelected indexes dots that getData adds, so
		// getData must run before any page change.
		mViewPager.addOnPageChangeListener(this);
		//指示器容器 xiangqing1_linear id
		mLinearLayout = findViewById(R.id.xiangqing1_linear);
		//大图
		roundedImageView=findViewById(R.id.imageViewaaa);
		roundedImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		//初始化数据
		getData();
		// 设置适配器
		initaAdapter();
		//将第一个页面的小点设为选中状态
		mLinearLayout.getChildAt(0).setEnabled(true);
		//使页面默认定位在第0页
		mViewPager.setCurrentItem(0);


	}
	/**
	 * Scroll callbacks are required by OnPageChangeListener; only page selection is handled.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset,
							   int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		//取消上一页的小点，选中当前页的小点
		mLinearLayout.getChildAt(mNum).setEnabled(false);
		// Dot indexes match page positions because getData adds one dot per page in the same
		// order; mNum starts at 0, matching the dot enabled in onCreate.
		mLinearLayout.getChildAt(position).setEnabled(true);
		mNum=position;
		System.out.println("当前处于第几个"+mNum);

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
	/**
	 * Builds both pages from the same first row; the loop index only picks the labels and the
	 * counting rule. Each pass inflates a page, fills its title, count, date and description, sets
	 * the shared large image to the row's URI and appends one disabled dot. Pages land in
	 * mImageList in loop order, which the adapter relies on.
	 */
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	private void getData() {
		//从数据库中读取信息：标题、年月日、图片、描述、农历月日
		// 运用一个循环，构造出2个页面
		for(int i=0;i<2;i++){
			//获取数据
			String mainName = mDestList.get(0).getMingchengStr();
			String day =mDestList.get(0).getDay();
			String moth = mDestList.get(0).getMoth();
			String year = mDestList.get(0).getYear();
			String wday=mDestList.get(0).getWday();
			String backImgId = mDestList.get(0).getBackImgUritoStr();
			String miaoshu = mDestList.get(0).getMiaoshuStr();

			String nonglimoth = mDestList.get(0).getNonglimoth();
			String  nongliday = mDestList.get(0).getNongliday();

			//用构造器构造出一个view对象
			View view = View.inflate(this,R.layout.xiangqing1_viewpage_item,null);
			// 找到Id，并设置其内容
			TextView mainNametextView=view.findViewById(R.id.textView34);
			mainNametextView.setText(mainName);

			// Integer.parseInt throws NumberFormatException if the stored day or month is not a
			// plain integer.
			toDay=Integer.parseInt(day);
			tomoth=Integer.parseInt(moth);


			TextView prefixTextView=view.findViewById(R.id.textView38);
			TextView suffixTextView=view.findViewById(R.id.textView39);

			// Page 0 gets the "第 … 天后" labels and page 1 the "距一周年 … 天" labels; the counting
			// branches below change only the suffix visibility on page 0.
			if(i==0){
				prefixTextView.setText("第");
				suffixTextView.setText("天后");
			}else if(i==1){
				prefixTextView.setText("距一周年");
				suffixTextView.setText("天");
				suffixTextView.setVisibility(View.VISIBLE);
			}
			//准备显示日历的id
			TextView riqitextView=view.findViewById(R.id.textView37);


			TextView tian = view.findViewById(R.id.textView36);
			String gs = sp.getString("gs",null);
			// Formatting now as yyyyMMdd and parsing it back below drops the time of day, so the
			// count stays the same all day.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
			Date curDate = new Date(System.currentTimeMillis());
			String todayStr = formatter.format(curDate);
			// The four branches zero-pad month and day to two digits so the string fits yyyyMMdd:
			// year "2024", month 1, day 5 gives "20240105", and month 12, day 25 gives "20241225".
			// Every int falls into one branch, so moment is always set.
			String moment = null;
			if (tomoth < 10&&toDay<10)
				moment = year + "0" + String.valueOf(tomoth)+"0"+String.valueOf(toDay);
			else if(tomoth < 10&&toDay>9){
				moment = year + "0" + String.valueOf(tomoth)+String.valueOf(toDay);
			}else if(tomoth >9&&toDay<10){
				moment = year +  String.valueOf(tomoth)+"0"+String.valueOf(toDay);
			}else if(tomoth >9&&toDay>9){
				moment = year +  String.valueOf(tomoth)+String.valueOf(toDay);
			}
			// 当前时间与目标时间
			DateFormat df = new SimpleDateFormat("yyyyMMdd");
			Date todayDate = null;
			Date targetDate = null;
			try {
				todayDate = df.parse(todayStr);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			try {
				targetDate = df.parse(moment);
				System.out.println("详情界面获取到的时间是"+moment);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// Whole days between today and the target. Both dates are parsed at local midnight and
			// the quotient is rounded, so a daylight-saving hour between them does not change the
			// count: a target on 20240110 seen on 20240105 gives -5. If either parse above failed,
			// its date is still null and this line throws.
			int dayCount = Math.round((todayDate.getTime() - targetDate.getTime()) / 86400000f);
			// Any stored "diyitian" value lowers the count by one: a dayCount of 5 shows 4, -5
			// becomes -6 so page 0 shows 6, and 0 becomes -1 and takes the future branch.
			String diyitian=sp.getString("diyitian",null);
			if(diyitian!=null){
				dayCount=dayCount-1;
			}
			// On page 0 a future target shows the days left with the "天后" suffix visible. A past
			// or present target shows "第" plus dayCount and hides the suffix.
			if (dayCount < 0) {
				if(i==0){
					tian.setText(String.valueOf(-dayCount));
					suffixTextView.setVisibility(View.VISIBLE);
				}else if(i==1){
					// Page 1 shows 365 minus the remainder of |dayCount| over a fixed 365-day year,
					// with no leap days. For dayCount = -400, years = 1 and 365 - 35 = 330; for
					// dayCount = -10, 355 is shown; an exact multiple of 365, including 0, shows 365.
					int years=-dayCount/365;
					if(years<=0){
						tian.setText(String.valueOf(365-(-dayCount))) ;
					}else{
						tian.setText(String.valueOf(365-(-dayCount-years*365)));
					}

				}

			} else {
				if(i==0){
					tian.setText(String.valueOf(dayCount));
					suffixTextView.setVisibility(View.INVISIBLE);
				}else if(i==1){
					// Same rule for a past target. For dayCount = 400 this also gives 330.
					int years=dayCount/365;
					if(years<=0){
						tian.setText(String.valueOf(365-dayCount)) ;
					}else{
						tian.setText(String.valueOf(365-(dayCount-years*365)));
					}
				}

			}if(gs!=null){
				if(gs.equals("dyiz")){
					// glornl comes from preferences with a "公历" default. A value other than "公历"
					// or "农历" leaves the date unset.
					if(glornl.equals("公历")){
						riqitextView.setText(initTime("er",year,moth,day)+wday);
					}else if(glornl.equals("农历")){
						riqitextView.setText(initLunarTime("er",year,nonglimoth,nongliday)+wday);
					}
				}else if(gs.equals("derz")){
					if(glornl.equals("公历")){
						riqitextView.setText(initTime("yi",year,moth,day)+wday);
					}else if(glornl.equals("农历")){
						riqitextView.setText(initLunarTime("yi",year,nonglimoth,nongliday)+wday);
					}
				}else if(gs.equals("dsanz")){
					if(glornl.equals("公历")){
						riqitextView.setText(initTime("san",year,moth,day)+wday);
					}else if(glornl.equals("农历")){
						riqitextView.setText(initLunarTime("san",year,nonglimoth,nongliday)+wday);
					}
				}else if(gs.equals("dsiz")){
					if(glornl.equals("公历")){
						riqitextView.setText(initTime("si",year,moth,day)+wday);
					}else if(glornl.equals("农历")){
						riqitextView.setText(initLunarTime("si",year,nonglimoth,nongliday)+wday);
					}
				}else if(gs.equals("dwuz")){
					if(glornl.equals("公历")){
						riqitextView.setText(initTime("wu",year,moth,day)+wday);
					}else if(glornl.equals("农历")){
						riqitextView.setText(initLunarTime("wu",year,nonglimoth,nongliday)+wday);
					}
				}else if(gs.equals("dliuz")){
					if(glornl.equals("公历")){
						riqitextView.setText(initTime("liu",year,moth,day)+wday);
					}else if(glornl.equals("农历")){
						riqitextView.setText(initLunarTime("liu",year,nonglimoth,nongliday)+wday);
					}
				}else if(gs.equals("dqiz")){
					if(glornl.equals("公历")){
						riqitextView.setText(initTime("qi",year,moth,day)+wday);
					}else if(glornl.equals("农历")){
						riqitextView.setText(initLunarTime("qi",year,nonglimoth,nongliday)+wday);
					}
			}}else{
				if(glornl.equals("公历")){
					riqitextView.setText(initTime("yi",year,moth,day)+wday);
				}else if(glornl.equals("农历")){
					riqitextView.setText(initLunarTime("yi",year,nonglimoth,nongliday)+wday);
				}

			}



			//简述
			TextView miaoshutextView  =view.findViewById(R.id.textView35);
			miaoshutextView.setText(miaoshu);

			//显示大图
			Uri uri= Uri.parse(backImgId);
			// The large image belongs to the activity layout rather than a page, so both passes
			// set it to the same URI and it stays put when pages are swiped.
			roundedImageView.setImageURI(uri);

			//为viewpager添加view
			mImageList.add(view);
			//动态创建小点
			//存放小点的话，要用LinearLayout,创建一个小点，做LinearLayout的参数设置
			View point = new View(this);
			// Each dot starts disabled; onCreate enables dot 0 and onPageSelected moves the
			// enabled state to mark the current page.
			point.setBackgroundResource(R.drawable.ydbackground);
			point.setEnabled(false);
			// LinearLayout.LayoutParams sizes and margins are raw pixels, not dp, so the dots'
			// physical size varies with screen density.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(10,10);
			layoutParams.leftMargin = 5;
			mLinearLayout.addView(point,layoutParams);

		}
	}
	//    创建适配器
	public void initaAdapter(){
		//创建适配器，并设置
		mAdapter = new MyAdapter();
		mViewPager.setAdapter(mAdapter);
	}
	//对ViewPager设置适配器
	//写一个适配器类
	private class MyAdapter extends PagerAdapter{
		@Override
		public int getCount() {
			// Fixed at 2 to match the two views getData builds; instantiateItem indexes mImageList
			// directly, so a larger count would throw.
			return 2;
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view ==object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Returns the prebuilt view itself as the page key, which lets isViewFromObject
			// compare by identity.
			View imageView=mImageList.get(position);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; it stays in mImageList, so a later instantiateItem re-adds
			// the same instance with its text intact.
			container.removeView(mImageList.get(position));
		}

	}
	//按显示格式拼出公历目标日
	private String initTime(String type,String mYear,String mMonth,String mDay) {
		// Builds "目标日:" plus the Gregorian date in the layout named by type, prepending "0" to the
		// stored month or day string when its numeric value is under 10. With year "2024", month
		// "1", day "5": "yi" gives "目标日:01月05,2024", "er" gives "目标日:2024-01-05", "si" gives
		// "目标日:05/01/2024", and "qi" gives "目标日:0501月2024".
		if (type.equals("yi")) {
			// 目标日的意义
			if (Integer.parseInt(mDay) < 10 && Integer.parseInt(mMonth) < 10)
				return "目标日:0" + mMonth + "月0"  + mDay + ","  + mYear;
			else if (Integer.parseInt(mDay) < 10 && Integer.parseInt(mMonth) > 9)
				return "目标日:" + mMonth + "月0"  + mDay + ","  + mYear;
			else if (Integer.parseInt(mDay) > 9 && Integer.parseInt(mMonth) < 10)
				return "目标日:0" + mMonth + "月"  + mDay + ","  + mYear;
			else if (Integer.parseInt(mDay) > 9 && Integer.parseInt(mMonth) > 9)
				return "目标日:" + mMonth + "月"  + mDay + ","  + mYear;
		}else if (type.equals("er")) {
			// 目标日的意义
			if (Integer.parseInt(mDay) < 10 && Integer.parseInt(mMonth) < 10)
				return "目标日:"+mYear+"-" + "0" + mMonth + "-0" + mDay;
			else if (Integer.parseInt(mDay) < 10 && Integer.parseInt(mMonth) > 9)
				return "目标日:"+mYear+"-" + mMonth + "-0" + mDay;
			else if (Integer.parseInt(mDay) > 9 && Integer.parseInt(mMonth) < 10)
				return "目标日:"+mYear+"-" + "0" + mMonth + "-" + mDay;
			else if (Integer.parseInt(mDay) > 9 && Integer.parseInt(mMonth) > 9)
				return "目标日:"+mYear+"-" + mMonth + "-" + mDay;
		}else if (type.equals("san")) {
			// 目标日的意义
			if (Integer.parseInt(mDay) < 10 && Integer.parseInt(mMonth) < 10)
				return "目标日:"+mYear+"." + "0" + mMonth + ".0" + mDay;
			else if (Integer.parseInt(mDay) < 10 && Integer.parseInt(mMonth) > 9)
				return "目标日:"+mYear+"." + mMonth + ".0" + mDay;
			else if (Integer.parseInt(mDay) > 9 && Integer.parseInt(mMonth) < 10)
				return "目标日:"+mYear+"." + "0" + mMonth + "." + mDay;
			else if (Integer.parseInt(mDay) > 9 && Integer.parseInt(mMonth) > 9)
				return "目标日:"+mYear+"." + mMonth + "." + mDay;
		}else if (type.equals("si")) {
			// 目标日的意义
			if (Integer.parseInt(mDay) < 10 && Integer.parseInt(mMonth) < 10)
				return "目标日:"+"0" + mDay + "/0" + mMonth + "/"+mYear;
			else if (Integer.parseInt(mDay) < 10 && Integer.parseInt(mMonth) > 9)
				return "目标日:"+"0" + mDay + "/" + mMonth + "/"+mYear;
			else if (Integer.parseInt(mDay) > 9 && Integer.parseInt(mMonth) < 10)
				return "目标日:"+mDay + "/0" + mMonth + "/"+mYear;
			else if (Integer.parseInt(mDay) > 9 && Integer.parseInt(mMonth) > 9)
				return "目标日:"+mDay + "/" + mMonth + "/"+mYear;
		}else if (type.equals("wu")) {
			// 目标日的意义
			if (Integer.parseInt(mDay) < 10 && Integer.parseInt(mMonth) < 10)
				return "目标日:"+"0" + mDay + ".0" + mMonth + "."+mYear;
			else if (Integer.parseInt(mDay) < 10 && Integer.parseInt(mMonth) > 9)
				return "目标日:"+"0" + mDay + "." + mMonth + "."+mYear;
			else if (Integer.parseInt(mDay) > 9 && Integer.parseInt(mMonth) < 10)
				return "目标日:"+mDay + ".0" + mMonth + "."+mYear;
			else if (Integer.parseInt(mDay) > 9 && Integer.parseInt(mMonth) > 9)
				return "目标日:"+mDay + "." + mMonth + "."+mYear;
		}else if (type.equals("liu")) {
			// 目标日的意义
			if (Integer.parseInt(mDay) < 10 && Integer.parseInt(mMonth) < 10)
				return "目标日:"+mYear+ "/0" + mMonth+ "/0" + mDay;
			else if (Integer.parseInt(mDay) < 10 && Integer.parseInt(mMonth) > 9)
				return "目标日:"+mYear+ "/" + mMonth+ "/0" + mDay;
			else if (Integer.parseInt(mDay) > 9 && Integer.parseInt(mMonth) < 10)
				return "目标日:"+mYear+ "/0" + mMonth+ "/" + mDay;
			else if (Integer.parseInt(mDay) > 9 && Integer.parseInt(mMonth) > 9)
				return "目标日:"+mYear+ "/" + mMonth+ "/" + mDay;
		}else if (type.equals("qi")) {
			// 目标日的意义
			if (Integer.parseInt(mDay) < 10 && Integer.parseInt(mMonth) < 10)
				return "目标日:"+"0" + mDay  + "0" + mMonth +"月"+ mYear;
			else if (Integer.parseInt(mDay) < 10 && Integer.parseInt(mMonth) > 9)
				return "目标日:"+"0" + mDay + mMonth+"月" + mYear;
			else if (Integer.parseInt(mDay) > 9 && Integer.parseInt(mMonth) < 10)
				return "目标日:"+mDay   + "0" + mMonth +"月"+ mYear;
			else if (Integer.parseInt(mDay) > 9 && Integer.parseInt(mMonth) > 9)
				return "目标日:"+mDay  + mMonth +"月"+ mYear;
		}

		// Reached only for a type no branch names, because every month and day value falls into
		// one branch; it returns the raw parts joined by hyphens, with no prefix and no padding,
		// e.g. "2024-1-5".
		return  mYear+"" +"-"+mMonth+"-"+mDay;
	}
	//按显示格式拼出农历目标日
	private String initLunarTime(String type,String mYear,String mMonth,String mDay) {
		// Lunar counterpart of initTime for the same type names: month and day strings are
		// inserted as stored, with no padding or numeric parsing, and "yi" and "qi" join month and
		// day with no separator.
		if (type.equals("yi")) {
			// 目标日的意义
			return "目标日:"+mMonth+mDay+"," +mYear;
		}else if (type.equals("er")) {
			// 目标日的意义
			return "目标日:"+mYear+"-"+mMonth+"-"+mDay;
		}else if (type.equals("san")) {
			// 目标日的意义
			return "目标日:"+mYear+"."+mMonth+"."+mDay;
		}else if (type.equals("si")) {
			// 目标日的意义
			return "目标日:"+mDay + "/" + mMonth + "/"+mYear;
		}else if (type.equals("wu")) {
			// 目标日的意义
			return "目标日:"+mDay + "." + mMonth + "."+mYear;
		}else if (type.equals("liu")) {
			// 目标日的意义
			return "目标日:"+mYear+ "/" + mMonth+ "/" + mDay;
		}else if (type.equals("qi")) {
			// 目标日的意义
			return "目标日:"+mDay  + mMonth +mYear;
		}

		// Same unknown-type fallback as initTime.
		return  mYear+"" +"-"+mMonth+"-"+mDay;
	}
}

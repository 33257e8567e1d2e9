/*
 * Static helpers shared across the app: they turn stored image paths into Uris, show one toast at
 * a time, hash strings, hit-test views, convert dp, word pet ages and elapsed times, look up
 * country names, and render or strip the bracket tags in post text. The methods do not depend on
 * one another except through two pieces of shared state. One is the static country map, which is
 * built lazily by the country methods. The other is the toast held on the application object,
 * which each showToast call replaces.
 */
package com.talrevex.petquest.System;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talrevex.petquest.Activity.Blog.BlogView_;
import com.talrevex.petquest.R;
import com.talrevex.petquest.domain.Blog;
import com.talrevex.petquest.domain.Disease;
import com.talrevex.petquest.domain.Pet;
import com.talrevex.petquest.domain.PetTest;
import com.talrevex.petquest.domain.UploadedImage;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Commons {
	
	
	
	/**
	 * Maps two-letter upper-case codes to display names. It stays null until the first country
	 * method runs, and getAllCountry rebuilds it on every call. Some names are shared by two
	 * codes, for example TL and TP, and GB and UK.
	 */
	public static HashMap<String, String> country;
	
	public static Uri getUrl(UploadedImage image){
		Uri imgUri = null;
		try{
		String url = image.getImgUrl().trim();
		if(url.contains("http://") || url.contains("https://"))
		{
			imgUri = Uri.parse(url);
		}else{
			if(!url.equals("")){
				url="www.vetclinic.example/"+url;
				url=url.replace("//", "/");
				imgUri = Uri.parse("http://"+url);
			}
		}
		}catch(NullPointerException e){
			
		}
		return imgUri;
	}
	
	/**
	 * Same rules as the UploadedImage overload, applied to a raw path string; a null string gives
	 * null through the caught NullPointerException.
	 */
	public static Uri getUrl(String image){
		Uri imgUri = null;
		try{
			String url = image.trim();
			if(url.contains("http://") || url.contains("https://"))
			{
				imgUri = Uri.parse(url);
			}else{
				if(!url.equals("")){
					url="www.vetclinic.example/"+url;
					url=url.replace("//", "/");
					imgUri = Uri.parse("http://"+url);
				}
			}
		}catch(NullPointerException e){
			
		}
		return imgUri;
	}
	
	

	
	/**
	 * The application context must be a PetQuestApplication, or the cast throws. The previous
	 * toast stored there is cancelled first, so a new message replaces the old one instead of
	 * queuing behind it.
	 */
	public static void showToast(Context c, String text, int length){
		
		PetQuestApplication app =  (PetQuestApplication) c.getApplicationContext();
		//disable all existed toast
		if(app.toast != null){
			app.toast.cancel();
		}
		app.toast = Toast.makeText(c, text, length);
		app.toast.show();
	}
	
	/**
	 * Returns the SHA-1 of the UTF-8 bytes as 40 lower-case hex digits. On any exception,
	 * including a null input, it prints the stack trace and returns null.
	 */
	public static String sha1(String s) {  
        String sha1 = null;  
        try {  
        	MessageDigest crypt = MessageDigest.getInstance("SHA-1");  
            crypt.update(s.getBytes("UTF-8"));  
            
            byte[] byteData = crypt.digest();
            StringBuffer hexString = new StringBuffer();

        	for (int i=0;i<byteData.length;i++) {
        		// Masking with 0xff stops negative bytes from sign-extending; a byte such as 0x0a
        		// gives "a", which the next line pads to "0a".
        		String hex=Integer.toHexString(0xff & byteData[i]);
       	     	if(hex.length()==1) hexString.append('0');
       	     	hexString.append(hex);
        	}
        	sha1=hexString.toString();
             
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        return sha1;  
    }
	
	public static void showToast(Context c, int text, int length){
		String str = c.getResources().getString(text);
		showToast(c, str, length);
	}
	

	
	/**
	 * Tests a screen-coordinate point against the view's on-screen bounds. The drawing rect gives
	 * the size, and the view's screen position moves it onto the screen. Example: a 100x50 view at
	 * screen (20,30) gives left 20, top 30, right 120, bottom 80. Rect.contains includes the left
	 * and top edges and excludes the right and bottom edges.
	 */
	public static boolean isInChangeImageZone(View view, int x, int y) {
		

		 Rect rect = new Rect();
		   if (rect == null) {
		                 rect = new Rect();
		         }
		         view.getDrawingRect(rect);
		         int offset[] = new int[2];

		         view.getLocationOnScreen(offset);
		         // Left and top are replaced by the screen offset while right and bottom are
		         // shifted by it, so any scroll offset in the drawing rect stays only in right and
		         // bottom.
		         rect.left = offset[0];
		         rect.top = offset[1];
		         rect.right += offset[0];
		         rect.bottom += offset[1];
		  
		           
		        if (rect.contains(x, y)) {
		                 return true;                 
		         }
		        return false;
	}

	
	public static boolean isInChangeImageZone(View view, Float x, Float y) {
		// intValue truncates toward zero, so 10.9f is tested as 10.
		return isInChangeImageZone(view,x.intValue(),y.intValue());
	}
	
	

	/**
	 * Multiplies by the display density and rounds half up through an int cast; the whole number
	 * is then returned as a float. Example: 10dp at density 1.5 gives 15.5, which truncates to 15.
	 */
	public static float dp2px(Context ctx, float dp){
		float scale=ctx.getResources().getDisplayMetrics().density;
		return (int) (dp*scale+0.5f);}
	
	
	public static void setSweetDialogStyle(Context ctx, SweetAlertDialog sweetAlertDialog){
		// A null dialog is ignored; otherwise only the progress bar colour is set, from the app
		// colour resource.
		if (sweetAlertDialog!= null){
			sweetAlertDialog.getProgressHelper().setBarColor(ctx.getResources().getColor(R.color.mz_blue));
		}
	}
	
	
	
	/**
	 * convert a string to spannablestring,to specific the format of different part
	 */
	public static SpannableStringBuilder queryString2Spannable(final Context context,
		String string,final List<PetTest> tests,final List<Disease> diseases) {


		// A null or blank input returns an empty builder, so callers always get a non-null result.
		if (string == null || "".equalsIgnoreCase(string.trim())) {
			return new SpannableStringBuilder("");
		}

		// The lookahead splits before each opening tag and the
		// lookbehind splits after each closing tag, so every tagged run becomes its own part. [b]
		// only splits and has no handler, so it stays in the text as written.
		Pattern p = Pattern
				.compile(
						"((?=((\\[test\\s*id=\\d+\\])|(\\[disease\\s*id=\\d+\\])|(\\[color=#[a-fA-F0-9]{0,8}\\])|(\\[b\\])|(\\[url\\s*href='/blog/article/\\d+'\\]))))|((?<=((\\[/test\\])|(\\[/disease\\]|(\\[/color\\])|(\\[/url\\])))))"
				,Pattern.CASE_INSENSITIVE);			// split before every opening tag and after every closing tag
		// The split pattern matches zero-width positions, so no characters are removed; each
		// tagged run such as "[test id=3]x[/test]" comes out as a part of its own. Plain text
		// between tags forms the remaining parts.
		String parts[] = p.split(string);							// get all the part first

		SpannableStringBuilder ss = new SpannableStringBuilder();
		// Unlike the split pattern, these four patterns are case-sensitive and their ".*" does not
		// cross line breaks. An upper-case tag, or a tagged run containing a newline, is therefore
		// split off but falls through to the plain-text branch with its tags intact. The disease
		// pattern needs at least one space before "id", whereas the test and url patterns allow
		// none.
		Pattern testPattern=Pattern.compile("\\[test\\s*id=(\\d+)\\](.*)\\[/test\\]");
		Pattern diseasePattern=Pattern.compile("\\[disease\\s+id=(\\d+)\\](.*)\\[/disease\\]");
		Pattern urlPattern=Pattern.compile("\\[url\\s*href='/blog/article/(\\d+)'\\](.*)\\[/url\\]");
		Pattern colorPattern=Pattern.compile("\\[color=#([A-Fa-f0-9]{0,8})\\](.*)\\[/color\\]");
		for (String a : parts) {
			// Each pattern is matched once to choose the branch and again on a fresh matcher to
			// read its groups; matches() must run before group() is called, or group() throws.
			if (testPattern.matcher(a).matches()){
				// if ([test id=1] matched)
				
				if (tests==null||tests.size()==0){
					// no tests to look up, just drop the tag and append the text
					Matcher testMatcher=testPattern.matcher(a);
					testMatcher.matches();
					String test=testMatcher.group(2);
					ss.append(test);					
				}else{
					Matcher testMatcher=testPattern.matcher(a);
					testMatcher.matches();
					// Group 1 is the digit run, so parseInt only fails when the id is too large
					// for an int.
					Integer testId=Integer.parseInt(testMatcher.group(1));
					String test=testMatcher.group(2);
					
					// The first test whose id equals the tag id gets a clickable span over the
					// inner text. If no test has that id, nothing is appended for this part.
					for (final PetTest t:tests){
						if (t.getId()==testId){
							SpannableString ssTest=new SpannableString(test);
							ClickableSpan cs=new ClickableSpan() {
								
								@Override
								public void onClick(View widget) {
									// The dialog is built when the span is clicked, not when the
									// text is parsed. It shows the test's name and description and
									// closes on confirm.
									SweetAlertDialog sweetAlertDialog=new SweetAlertDialog(context);
									sweetAlertDialog.setContentText(t.getDescription());
									sweetAlertDialog.setTitleText(t.getName());
									sweetAlertDialog.changeAlertType(SweetAlertDialog.NORMAL_TYPE);
									sweetAlertDialog.setCancelable(true);
									sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
										@Override
										public void onClick(SweetAlertDialog sweetAlertDialog) {
											sweetAlertDialog.dismissWithAnimation();
										}
									});
									sweetAlertDialog.show();
								}
							};
							ssTest.setSpan(cs, 0, test.length(),0);
							ss.append(ssTest);
							break;
						}
					}
				}
			} else if(colorPattern.matcher(a).matches()){
				Matcher colorMatcher=colorPattern.matcher(a);
				colorMatcher.matches();
				// Read as an unsigned hex number; an empty code reads as 0. Example: "ff0000" reads as
				// 0x00ff0000, "80ff0000" as 0x80ff0000.
				Integer colorInt=(int)Long.parseLong("0"+colorMatcher.group(1),16);
				// Setting the top byte forces full opacity, so any alpha digits given in the tag
				// have no effect. For example, "80ff0000" is drawn as 0xffff0000.
				colorInt|=0xff000000;
				String colorString=colorMatcher.group(2);
				SpannableString spannedColor=new SpannableString(colorString);
				// The span covers exactly the inner text. With exclusive flags at both ends, text
				// later inserted at either edge is not coloured.
				spannedColor.setSpan(new ForegroundColorSpan(colorInt), 0, colorString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
				ss.append(spannedColor);
			}else if (diseasePattern.matcher(a).matches())
			// if ([disease id=1] matched)
			{
				// With no diseases to look up, the tag is dropped and the inner text is kept
				// plain.
				if (diseases==null||diseases.size()==0){
					Matcher diseaseMatcher=diseasePattern.matcher(a);
					diseaseMatcher.matches();
					String disease=diseaseMatcher.group(2);
					ss.append(disease);
				}else{
					Matcher diseaseMatcher=diseasePattern.matcher(a);
					diseaseMatcher.matches();
					Integer diseaseId=Integer.parseInt(diseaseMatcher.group(1));
					String disease=diseaseMatcher.group(2);
					
					// There is no break here, so every disease whose id matches appends its own
					// clickable copy of the text.
					for (final Disease d:diseases){
						if (d.getId()==diseaseId){
							SpannableString ssDisease=new SpannableString(disease);
							ClickableSpan cs=new ClickableSpan() {
								
								@Override
								public void onClick(View widget) {
									
									SweetAlertDialog sweetAlertDialog=new SweetAlertDialog(context);
									sweetAlertDialog.setContentText(d.getDescription());
									sweetAlertDialog.setTitleText(d.getName());
									sweetAlertDialog.changeAlertType(SweetAlertDialog.NORMAL_TYPE);
									sweetAlertDialog.setCancelable(true);
									sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
										@Override
										public void onClick(SweetAlertDialog sweetAlertDialog) {
											sweetAlertDialog.dismissWithAnimation();
										}
									});
									sweetAlertDialog.show();
								}
							};
							ssDisease.setSpan(cs, 0, disease.length(), 0);
							ss.append(ssDisease);
						}
					}
				}
			} else if (urlPattern.matcher(a).matches()){
				// if ([url href='/blog/article/1'] matched)
				Matcher urlMatcher=urlPattern.matcher(a);
				urlMatcher.matches();

				// Group 1 is the article number taken from the href; only that id is put on the
				// Blog passed to the view screen.
				Integer blogId=Integer.parseInt(urlMatcher.group(1));
				final String blogTitle=urlMatcher.group(2);

				final Blog blog=new Blog();
				blog.setId(blogId);
				SpannableString ssUrl=new SpannableString(blogTitle);
				ClickableSpan cs=new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						// BlogView_ is started through its generated intent builder, with the
						// id-only Blog as its extra.
						BlogView_.intent(context).blog(blog).start();
					}
				};
				ssUrl.setSpan(cs, 0, blogTitle.length(), 0);
				ss.append(ssUrl);
			}else {
					// no known tag matched, keep the text as it is
				ss.append(a);
			}
		}

		return ss;
	}

	/**
	 * Reverse lookup from a display name to its code; the map is built first if needed. When two
	 * codes share a name, the code returned is whichever one the HashMap iterates to first, and
	 * that order is unspecified. An unknown name or a null gives null.
	 */
	public static String getCountryEn(String name){
		if(country==null) {
            initCountryNames();
        }
		if (name==null) {
            return null;
        }
		
		if (country.containsValue(name)){
			Set<String> keySet = country.keySet();
			Iterator<String> iterator=keySet.iterator();
			while (iterator.hasNext()){
				String temp=iterator.next();
				if (country.get(temp).equals(name))
					return temp;
			}
				
			return null;
		}else{
			return null;
		}
		
	}
	
	/**
	 * The pet and its breed must be non-null, or this throws NullPointerException. Age is counted
	 * in whole days and split into 365-day years and 30-day months. Example: 400 days gives 1
	 * year, (400-365)/30 = 1 month and 5 days left over, so the result is the year string followed
	 * by the month string. A missing birthday gives the fixed unknown-age text.
	 */
	public static String getPetBreedAge(Pet pet){
		String breedName=pet.getBreed().getName();
		String ageString = "";
        if (pet.getBirthday()!=null){
			Long offset=new Date().getTime()- pet.getBirthday().getTime();
			Long ageDay=offset/1000/3600/24;

			Integer years=ageDay.intValue()/365;
			// The remainder after whole years can be 360 to 364 days, which makes 12 months. The
			// next lines roll that into an extra year, so 362 days reads as 1 year.
			Integer months=(ageDay.intValue()-years*365)/30;
			if (months==12){
				years+=1;
				months=0;
			}
			
			// After such a rollover the leftover days can be negative (362 days gives -3). In that
			// case the day-only and newborn checks below do not apply.
			Integer days=ageDay.intValue()-years*365-months*30;
			if (years!=0)
				ageString=String.valueOf(years)+"岁";
			// Months are shown only for ages under ten years.
			if (months!=0 && years<10)
				ageString+=String.valueOf(months)+"个月";
		
			// This check replaces the whole text with the day count, so it only applies when both
			// years and months are zero. For example, 20 days shows as 20 plus the day unit.
			if (months==0 && years==0 && days>0)
				ageString=ageDay+"天";
			
			if (years==0 && months==0 && days==0)
				ageString="刚刚出生";
			
			// A birthday in the future makes ageDay negative. This check comes last, so it
			// overrides every string built above.
			if (ageDay.intValue()<0)
				ageString="来自未来";
		}else
			ageString="年龄未知";

		
		// The breed name is appended after a connector to every age text, including the
		// unknown-age case.
		if (breedName!=null)
			ageString+="的"+breedName;
		
		return ageString;
	}
	
	/**
	 * The shared map is rebuilt on every call. The names come back in HashMap order, and a name
	 * held by two codes appears twice.
	 */
	public static ArrayList<String> getAllCountry(){
		initCountryNames();
		return new ArrayList<String>(country.values());
	}
	
	
	/**
	 * Replaces the shared map with a new code-to-name map. Each key is a two-letter upper-case
	 * code, which getCountryName relies on when it upper-cases its input.
	 */
	private static void initCountryNames(){
		country = new HashMap<String, String>();

		country.put("CN", "中国");
		country.put("AC", "上升岛");
		country.put("AD", "安道尔");
		country.put("AE", "阿拉伯联合酋长国");
		country.put("AF", "阿富汗");
		country.put("AG", "安提瓜和巴布达");
		country.put("AI", "安圭拉");
		country.put("AL", "阿尔巴尼亚");
		country.put("AM", "亚美尼亚");
		country.put("AN", "荷兰安的列斯群岛");
		country.put("AO", "安哥拉");
		country.put("AQ", "南极洲");
		country.put("AR", "阿根廷");
		country.put("AS", "美属萨摩亚群岛");
		country.put("AT", "奥地利");
		country.put("AU", "澳大利亚");
		country.put("AW", "阿卢巴");
		country.put("AZ", "阿塞拜疆");
		country.put("BA", "波士尼亚共和国和");
		country.put("BB", "巴巴多斯");
		country.put("BD", "孟加拉");
		country.put("BE", "比利时");
		country.put("BF", "BurkinaFaso");
		country.put("BG", "保加利亚");
		country.put("BH", "巴林");
		country.put("BI", "布隆迪");
		country.put("BJ", "贝宁湾");
		country.put("BM", "百慕达群岛");
		country.put("BN", "汶莱");
		country.put("BO", "玻利维亚");
		country.put("BR", "巴西");
		country.put("BS", "巴哈马");
		country.put("BT", "不丹");
		country.put("BV", "布威岛");
		country.put("BW", "博茨瓦纳");
		country.put("BY", "白俄罗斯");
		country.put("BZ", "伯利兹");
		country.put("CA", "加拿大");
		country.put("CC", "椰子树岛");
		country.put("CD", "扎伊尔");
		country.put("CF", "中非共和国");
		country.put("CG", "刚果");
		country.put("CH", "瑞士");
		country.put("CI", "科特迪瓦");
		country.put("CK", "科克群岛");
		country.put("CL", "智利");
		country.put("CM", "喀麦隆");
		country.put("CO", "哥伦比亚");
		country.put("CR", "哥斯达黎加");
		country.put("CU", "古巴");
		country.put("CV", "维德岛");
		country.put("CX", "圣诞岛");
		country.put("CY", "赛普勒斯");
		country.put("CZ", "捷克");
		country.put("DE", "德国");
		country.put("DJ", "吉布地");
		country.put("DK", "丹麦");
		country.put("DM", "多米尼加共和国");
		country.put("DO", "多米尼加共和国");
		country.put("DZ", "阿尔及利亚");
		country.put("EC", "厄瓜多尔");
		country.put("EE", "爱沙尼亚");
		country.put("EG", "埃及");
		country.put("EH", "西撒哈拉");
		country.put("ER", "厄立特里安");
		country.put("ES", "西班牙");
		country.put("ET", "埃塞俄比亚");
		country.put("EU", "欧盟");
		country.put("FI", "芬兰");
		country.put("FJ", "斐济");
		country.put("FK", "福克兰群岛");
		country.put("FM", "密克罗尼西亚");
		country.put("FO", "法罗群岛");
		country.put("FR", "法国");
		country.put("GA", "加彭");
		country.put("GB", "英国");
		country.put("GD", "格林纳达");
		country.put("GE", "格鲁吉亚州");
		country.put("GF", "法属圭亚那");
		country.put("GG", "格恩西岛");
		country.put("GH", "迦纳");
		country.put("GI", "直布罗陀");
		country.put("GL", "格陵兰");
		country.put("GM", "冈比亚");
		country.put("GN", "几内亚");
		country.put("GP", "哥德普洛岛");
		country.put("GQ", "赤道几内亚");
		country.put("GR", "希腊");
		country.put("GS", "南乔治亚州和南方插入岛");
		country.put("GT", "危地马拉");
		country.put("GU", "关岛");
		country.put("GW", "几内亚比绍共和国");
		country.put("GY", "圭亚那");
		country.put("HK", "香港");
		country.put("HM", "听到和麦当劳岛");
		country.put("HN", "洪都拉斯");
		country.put("HR", "克罗埃西亚");
		country.put("HT", "海地");
		country.put("HU", "匈牙利");
		country.put("ID", "印尼");
		country.put("IE", "爱尔兰");
		country.put("IL", "以色列");
		country.put("IM", "岛");
		country.put("IN", "印度");
		country.put("IO", "英国的印度洋领土");
		country.put("IQ", "伊拉克");
		country.put("IR", "伊朗王国");
		country.put("IS", "冰岛");
		country.put("IT", "意大利");
		country.put("JE", "泽西");
		country.put("JM", "牙买加");
		country.put("JO", "约旦");
		country.put("JP", "日本");
		country.put("KE", "肯尼亚");
		country.put("KG", "Kyrgystan");
		country.put("KH", "高棉");
		country.put("KI", "吉尔巴斯");
		country.put("KM", "科摩洛");
		country.put("KN", "圣吉斯和尼维斯");
		country.put("KP", "朝鲜民主主义人民共和国");
		country.put("KR", "韩国大韩民国");
		country.put("KW", "科威特");
		country.put("KY", "开曼群岛");
		country.put("KZ", "哈萨克斯坦");
		country.put("LA", "老挝");
		country.put("LB", "黎巴嫩");
		country.put("LC", "圣卢西亚");
		country.put("LI", "列支敦士登");
		country.put("LK", "斯里兰卡");
		country.put("LR", "利比里亚");
		country.put("LS", "莱索托");
		country.put("LT", "立陶宛");
		country.put("LU", "卢森堡");
		country.put("LV", "拉脱维亚");
		country.put("LY", "利比亚");
		country.put("MA", "摩洛哥");
		country.put("MC", "摩纳哥");
		country.put("MD", "摩尔多瓦");
		country.put("MG", "马达加斯加");
		country.put("MH", "马绍尔群岛");
		country.put("MK", "马其顿");
		country.put("ML", "马里");
		country.put("MM", "缅甸");
		country.put("MN", "蒙古");
		country.put("MO", "澳门");
		country.put("MP", "北马里亚纳群岛");
		country.put("MQ", "马提尼克岛");
		country.put("MR", "毛里塔尼亚");
		country.put("MS", "蒙特色娜");
		country.put("MT", "马尔他");
		country.put("MU", "毛里求斯");
		country.put("MV", "马尔代夫");
		country.put("MW", "马拉维");
		country.put("MX", "墨西哥");
		country.put("MY", "马来西亚");
		country.put("MZ", "莫桑比克");
		country.put("NA", "那米比亚");
		country.put("NC", "新加勒多尼亚");
		country.put("NE", "尼日尔");
		country.put("NF", "诺福克岛");
		country.put("NG", "尼日利亚");
		country.put("NI", "尼加拉瓜");
		country.put("NL", "荷兰");
		country.put("NO", "挪威");
		country.put("NP", "尼泊尔");
		country.put("NR", "瑙鲁");
		country.put("NU", "纽鄂岛");
		country.put("NZ", "新西兰");
		country.put("OM", "阿曼");
		country.put("PA", "巴拿马");
		country.put("PE", "秘鲁");
		country.put("PF", "法属玻里尼西亚");
		country.put("PG", "巴布亚新几内亚");
		country.put("PH", "菲律宾共和国");
		country.put("PK", "巴基斯坦");
		country.put("PL", "波兰");
		country.put("PM", "圣皮埃尔和密克罗");
		country.put("PN", "皮特凯恩岛");
		country.put("PR", "波多黎各");
		country.put("PS", "巴勒斯坦");
		country.put("PT", "葡萄牙");
		country.put("PW", "帛琉");
		country.put("PY", "巴拉圭");
		country.put("QA", "卡塔尔");
		country.put("RO", "罗马尼亚");
		country.put("RU", "俄罗斯");
		country.put("RW", "卢旺达");
		country.put("SA", "沙特阿拉伯");
		country.put("SB", "索罗门群岛");
		country.put("SC", "塞锡尔群岛");
		country.put("SD", "苏丹");
		country.put("SE", "瑞典");
		country.put("SG", "新加坡");
		country.put("SH", "圣海伦娜");
		country.put("SI", "斯洛文尼亚");
		country.put("SJ", "冷岸和央麦恩群岛岛");
		country.put("SK", "斯洛伐克");
		country.put("SL", "塞拉利昂");
		country.put("SM", "桑河Marino");
		country.put("SN", "塞内加尔");
		country.put("SO", "索马里");
		country.put("SR", "苏利南");
		country.put("ST", "圣多美和普林西比");
		country.put("SU", "苏联");
		country.put("SV", "萨尔瓦多");
		country.put("SY", "叙利亚");
		country.put("SZ", "斯威士兰");
		country.put("TD", "乍得");
		country.put("TG", "多哥");
		country.put("TH", "泰国");
		country.put("TJ", "塔吉克");
		country.put("TK", "托克劳");
		country.put("TL", "东帝汶");
		country.put("TM", "土库曼");
		country.put("TN", "北非的共和国");
		country.put("TO", "汤加");
		country.put("TP", "东帝汶");
		country.put("TR", "土耳其");
		country.put("TT", "千里达托贝哥共和国");
		country.put("TV", "图瓦卢");
		country.put("TW", "台湾");
		country.put("TZ", "坦桑尼亚");
		country.put("UA", "乌克兰");
		country.put("UG", "乌干达");
		country.put("UK", "英国");
		country.put("UM", "美国辅修在外的岛");
		country.put("US", "美国");
		country.put("UY", "乌拉圭");
		country.put("UZ", "乌兹别克斯坦");
		country.put("VA", "神圣的见到(罗马教庭)");
		country.put("VC", "圣文森和格林纳丁斯");
		country.put("VE", "委内瑞拉");
		country.put("VG", "维京群岛UK");
		country.put("VI", "维京群岛US");
		country.put("VN", "越南");
		country.put("VU", "万那度");
		country.put("WF", "沃利斯和富图纳群岛");
		country.put("WS", "美属萨摩亚");
		country.put("YE", "也门");
		country.put("YT", "马约特");
		country.put("YU", "南斯拉夫");
		country.put("ZA", "南非");
		country.put("ZM", "赞比亚");
		country.put("ZR", "扎伊尔");
		country.put("ZW", "津巴布韦");
	}

    /**
     * extract the urls of all [img] tags in a string
     * @param s input string
     * @return all images in [img] tags, each with "/resize/300/300" appended
     */
    public static List<String> extractImages(String s){
        // A null input gives null, while input with no tags gives an empty list.
        if (s==null) return null;

        // The reluctant "(.*?)" ends each match at the first closing tag, so adjacent tags give
        // separate URLs. Without DOTALL, a tag that spans a line break is not matched. Example:
        // "[img]a.jpg[/img]" yields "a.jpg/resize/300/300".
        Pattern supplement=Pattern.compile("\\[img\\](.*?)\\[/img\\]");
        Matcher supplementMatcher=supplement.matcher(s);

        String supplementContent=new String(s);
        List<String> result=new ArrayList<String>();
        while(supplementMatcher.find()){
            supplementContent=supplementContent.replace(supplementMatcher.group(),"");
            // Only this list is returned; the text edits to supplementContent in this loop do not
            // reach the caller.
            result.add(supplementMatcher.group(1)+"/resize/300/300");
            supplementContent=supplementContent.replace("\r\n","\n").replace("\n\r","\n");
            while (supplementContent.contains("\n\n\n")){
                // replace multiple \n into just one \n
                supplementContent=supplementContent.replace("\n\n\n","\n");
            }
        }

        return result;
    }

    /**
     * remove supplement and img tags, suitable for displaying
     * @param s input string
     * @return the content without [img] tags, with supplement contents appended at the end
     */
	public static String removeTags(String s){
		// A null input gives an empty string, not null, so the result can be shown directly.
		if (s==null) return "";

		String supplement="";
		String result=new String(s);
		// DOTALL lets supplement bodies span several lines. The bodies are joined in the order
		// found and appended after the main text, and the header line is added only once, before
		// the first body.
		Pattern supplementPattern=Pattern.compile("\\[supplement\\s*timestamp=\\d+\\](.*?)\\[/supplement\\]",Pattern.DOTALL);
		Matcher supplementMatcher = supplementPattern.matcher(s);
		while (supplementMatcher.find()){
			if (supplement.equals(""))
				supplement="\n问题补充：\n";

			// The whole matched block, tags included, is removed from the text; if the same block
			// appears twice, both copies are removed.
			result=result.replace(supplementMatcher.group(0), "");
			supplement+=supplementMatcher.group(1);
		}
		result=result+supplement;
		Pattern p=Pattern.compile("\\[img\\](.*?)\\[/img\\]");
		// The matcher runs over the text as it was after the supplement step, while each removal
		// is applied to the current result. This means every tag found is removed by exact text.
		Matcher matcher=p.matcher(result);
		while (matcher.find()){
			String imgContent=result;
			imgContent=imgContent.replace(matcher.group(), "");
							
			// Line endings are normalised to "\n" before collapsing. Each pass replaces runs of
			// three, so four newlines become two and five become one.
			imgContent=imgContent.replace("\r\n","\n").replace("\n\r","\n");
			while (imgContent.contains("\n\n\n")){
				// replace multiple \n into just one \n
				imgContent=imgContent.replace("\n\n\n","\n");
			}
			result=imgContent;

		}


		return result;
	}
	
	public static String getCountryName(String name){
		if(country==null) {
            initCountryNames();
        }
		if (name==null) {
            return null;
        }
		// Upper-casing lets lower-case codes match, such as "cn" for CN; it leaves the display
		// names unchanged. A known display name is returned as given, a known code returns its
		// name, and anything else gives null.
		String name_trim=name.toUpperCase().trim();
		if (name_trim.equals("")) {
            return null;
        }
		if (country.containsValue(name_trim))
			return name_trim;
		
		if (country.containsKey(name_trim))
			return country.get(name_trim);
		else
			return null;
	}
	
	/**
	 * Unlike getCountryName, this check does not upper-case, so "CN" is found but "cn" is not.
	 * Null and blank input give false without building the map.
	 */
	public static boolean hasCountryName(String name){
		if (name != null){
			name=name.trim();
			if (!name.equals("")){
				if(country==null) {
                    initCountryNames();
                }
				
				return country.containsValue(name.trim())
						||country.containsKey(name);
			}
		}
		return false;
	}
	
	
	/**
	 * Describes how long ago the date was, stepping up through seconds, minutes, hours, 30-day
	 * months and 12-month years. A null date gives an empty string.
	 */
	public static String getTimeDiff(Date date){
		if (date==null) {return "";}
		String result;
		// The value is whole seconds, and a date in the future gives a negative number. That falls
		// under the first branch and reads the same as a moment ago.
		long offset=(new Date().getTime()-date.getTime())/1000;
		//offset base on second
		if (offset<60) {
            result = "刚刚";
        }else{

	        // Each step uses integer division, so partial units are dropped. Example: 5400 seconds
	        // gives 90 minutes, which is not under 60, so it is divided again to 1 hour.
	        offset/=60;

	        //offset base on minute
	        if (offset<60){
	            result = String.valueOf(offset)+"分钟前";
			}else{

				offset/=60;
				//offset base on hour
				if (offset<24){
					result = String.valueOf(offset)+"小时前";
				}else{

					offset/=24;
					//offset base on day
					if (offset<30){
						result = String.valueOf(offset)+"天前";
					}else{

						offset/=30;
						//offset base on month
						if (offset<12){
							result = String.valueOf(offset)+"个月前";
						}else{
							// A year here is 12 of the 30-day months, 360 days in all, so 400 days
							// reads as 1 year.
							offset/=12;
							//offset base on year
							result=  String.valueOf(offset)+"年前";

						}
					}
				}	
			}
        }
		return result;
	}
}

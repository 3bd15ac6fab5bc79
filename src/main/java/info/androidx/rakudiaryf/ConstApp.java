/*
 * Static lookup tables for the app's colours and weekday labels. Each colour table is an array of
 * seven "#RRGGBB" hex strings, and WEEKNAME also has seven entries, so any index from 0 to 6 is
 * valid in every table. Nothing here checks bounds, so an index of 7 throws
 * ArrayIndexOutOfBoundsException. The final modifier fixes only each array reference; the elements
 * themselves can still be reassigned by any code that reaches these public fields.
 */
package info.androidx.rakudiaryf;

//-------------------------------------
//    定数クラス
//-------------------------------------
public class ConstApp {

	//背景色
	public static final String[] CALENDERBACKCOLOR       =  {"#FFF2F2","#FFF2F2","#ffffff","#ffffff","#ffffff","#FFF2F2","#FFF2F2"};
	//リスト背景色
	public static final String[] CALENDERLISTBACKCOLOR   =  {"#FFF2F2","#FFF2F2","#FAEBBC","#FAD1D1","#BECDFD","#FFF2F2","#FFF2F2"};
	//カレンダータイトルフォントカラー
	public static final String[] CALENDERTITLE_FONTCOLOR =  {"#B35900","#8ABF00","#B5D900","#CC0000","#003378","#B45A6E","#6C4D73"};
	//カレンダータイトルカラー
	public static final String[] CALENDERTITLECOLOR      =  {"#ffffff","#ffffff","#ffffff","#ffffff","#ffffff","#ffffff","#ffffff"};
	//カレンダー曜日カラー
	public static final String[] FONT_WEEKTITLECOLOR     =  {"#B5B5B6","#B5B5B6","#B5B5B6","#B5B5B6","#B5B5B6","#B5B5B6","#B5B5B6"};
	//カレンダータイトル日カラー
	public static final String[] CALENDERTITLESUNCOLOR   =  {"#ffffff","#ffffff","#ffffff","#ffffff","#ffffff","#ffffff","#ffffff"};
	//カレンダー曜日日カラー
	public static final String[] FONT_WEEKTITLESUNCOLOR  =  {"#0264BC","#F982BD","#C30D23","#00913A","#B5B5B6","#B5B5B6","#B5B5B6"};
	//カレンダータイトル土カラー
	public static final String[] CALENDERTITLESATCOLOR   =  {"#ffffff","#ffffff","#ffffff","#ffffff","#ffffff","#ffffff","#ffffff"};
	//カレンダー曜日土カラー
	public static final String[] FONT_WEEKTITLESATCOLOR  =  {"#4E9FD1","#F9BDDE","#F4607F","#8FC31F","#664F2E","#664F2E","#664F2E"};
	//ToDoカラー
	public static final String[] TODOCOLOR               =  {"#D9850E","#A7BF69","#FABC00","#FA6C6C","#136DE8","#FFBEBE","#B480BF"};
	//その他ToDoカラー
	public static final String[] ETCTODOCOLOR            =  {"#FAB4FF","#FAB4FF","#FAB4FF","#FAB4FF","#FAB4FF","#FAB4FF","#FAB4FF"};
	//ToDoカラー、入力無し
	public static final String[] NOTODOCOLOR             =  {"#ffffff","#ffffff","#ffffff","#ffffff","#ffffff","#FFF2F2","#FFF2F2"};
	//マークなしカラー
	public static final String[] NOCOLOR                 =  {"#ffffff","#ffffff","#FAEBBC","#FADADA","#ffffff","#FFF2F2","#FFF2F2"};
	//フォント色
	public static final String[] FONT_TODAYCOLOR         =  {"#000000","#000000","#000000","#000000","#000000","#000000","#000000"};
	//フォン本日色_T
	public static final String[] FONT_TODAYNOWCOLOR      =  {"#4256FF","#4256FF","#4256FF","#4256FF","#4256FF","#4256FF","#4256FF"};
	//フォン本日色
	public static final String[] FONT_TODAYNOWSELECOLOR  =  {"#4256FF","#4256FF","#4256FF","#4256FF","#76D0FD","#4256FF","#1421FD"};
	//フォン日色
	public static final String[] FONT_SUNCOLOR           =  {"#0264BC","#F982BD","#C30D23","#00913A","#003378","#B45A6E","#6C4D73"};
	//フォン土色
	public static final String[] FONT_SATCOLOR           =  {"#4E9FD1","#F9BDDE","#F4607F","#8FC31F","#664F2E","#664F2E","#664F2E"};
	//フォン他色
	public static final String[] FONT_NOCOLOR            =  {"#B5B5B6","#B5B5B6","#B5B5B6","#B5B5B6","#000000","#000000","#000000"};
	//当日のタイトルの色
	public static final String[] TODAYTITLECOLOR         =  {"#B35900","#8ABF00","#B5D900","#CC0000","#003378","#B45A6E","#6C4D73"};
	//当日のフォントの色
	public static final String[] TODAYTITLE_FONTCOLOR    =  {"#ffffff","#ffffff","#000000","#ffffff","#ffffff","#FFF2F2","#FFF2F2"};
	//背景色
	public static final String[] BUYMAINBACKCOLOR         =  {"#D9850E","#A7BF69","#FABC00","#FA6C6C","#136DE8","#FFBEBE","#B480BF"};
	
    /**
     * String resource ids for the weekday labels, starting with Sunday: index 0 gives R.string.sun
     * and index 6 gives R.string.sat. They are boxed Integer values, so passing one to a method
     * that takes an int unboxes it.
     */
    public static final Integer[] WEEKNAME = {R.string.sun,R.string.mon,R.string.tue,R.string.wed
                                          ,R.string.thu,R.string.fri,R.string.sat};
}

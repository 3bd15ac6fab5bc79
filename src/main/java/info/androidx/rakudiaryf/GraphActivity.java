/*
 * Draws a chart of one pet's records in a WebView for the period ending at the chosen date. The
 * chart shows either the ketuatu, taion or myaku readings, or the quantity or count of one
 * category, over seven days or over one, three, six or twelve months. onCreate reads the start
 * date, bar heights, graph kind and subtitle from the Intent and inflates the chart page.
 * onResume, selectPet, every button and every swipe then call setData, which moves year, month and
 * day, re-wires the buttons and passes a new GraphObj to getItemData. getItemData queries the
 * DAOs, fills gaps with the previous reading and stores point, axis-label and series-name strings
 * in GraphObj, which graph.html reads through its @JavascriptInterface getters under the name
 * graph. The date fields and the static scratch calendar mTmpcal are shared by these methods, so
 * setData moves the date before getItemData reads it.
 */
package info.androidx.rakudiaryf;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.androidx.rakudiaryf.db.Bunrui;
import info.androidx.rakudiaryf.db.BunruiDao;
import info.androidx.rakudiaryf.db.Dayevent;
import info.androidx.rakudiaryf.db.DayeventDao;
import info.androidx.rakudiaryf.db.TodoDao;
import info.androidx.rakudiaryf.util.Kubun;
import info.androidx.rakudiaryf.util.UtilEtc;
import info.androidx.rakudiaryf.util.UtilString;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * mImagePet, petClickListener, mviewWidth and mviewHeight are not declared in this class and are
 * inherited from AbstractPetSelectivity; selectPet overrides that class's method.
 */
public class GraphActivity extends AbstractPetSelectivity{

    /** DAO */
    private DayeventDao mDayeventDao = null;
    private TodoDao mTodoDao = null;
    private BunruiDao mBunruiDao = null;
    private Bunrui mBunrui = null;
    //日付
    private String mHiduke = "";
    /**
     * Filled from the clock when the object is built and again in onCreate. month is 1-based
     * (Calendar.MONTH plus one), so every Calendar.set call below subtracts one again.
     */
    private int year = Calendar.getInstance().get(Calendar.YEAR);
    private int month = Calendar.getInstance().get(Calendar.MONTH)+1;
    private int day = Calendar.getInstance().get(Calendar.DATE);
    public static final String KEY_HIDUKE = "KEY_HIDUKE";
    //ステータス・バーの高さ
    private int mStatusBarHeight = 0;
    public static final String KEY_STATUS = "KEY_STATUS";
    //画面下部ボタンの高さ
    private int mBtmbtnHeight = 0;
    public static final String KEY_BTMBTN = "KEY_BTMBTN";
    //画面種別
    public static final String KEY_SYUBETU = "KEY_SYUBETU";
    //画面上部サブタイトル
    private String mSubtitle;
    public static final String KEY_NAME = "KEY_NAME";
    //表示中のビュー
    private LinearLayout mViewNow = null;
    private Button mBtnZoomin = null;
    private Button mBtnZoomout = null;
    private TextView mTxtmonth = null;
    private int webviewzoom = 0;
    private WebView webview = null;
    //前の日付
    private Button mBtnPrevDay = null;
    /**
     * Codes for setData's pon. 0 and 1 move the year by one. 2 and 4 move forward or back by one
     * week or one month, depending on mNowGraphMonth. Any other value, such as 3 or 9, leaves the
     * date alone and only redraws.
     */
    private static final int NEXTCALNUM = 0;
    private static final int PREVCALNUM = 1;
    private static final int NEXTCAL = 2;
    private static final int PREVCAL = 4;
    private static final int NOWCAL = 3;
    private static final int INICAL = 9;
    /**
     * Static scratch calendar shared by every instance. setData and getItemData overwrite it on
     * each call, so its value only means something right after it is set.
     */
    private static Calendar mTmpcal;
    //SharedPreferences
    private SharedPreferences sharedPreferences = null;
    //Androidバージョン
    public static boolean bolNewV;
    //グラフ設定期種別
    public static final int GRAPH_TEMP = 1;
    public static final int GRAPH_WEIGHT = 2;
    public static final int GRAPH_HEIGHT = 3;
    public static final int GRAPH_BODYFATPER = 4;
    public static final int GRAPH_KETUATU = 5;
    public static final int GRAPH_TAION = 6;
    public static final int GRAPH_MYAKU = 7;
    //選択種別
    public int mSELE_GRAPH = GRAPH_TEMP;
    //血圧選択種別
    public int mSELE_KETUATU = 1;
    //選択種別：朝、晩
    public static final int SELE_KETUATU_ASA = 1;
    /**
     * Values of mSELE_KETUATU. 1 charts ketuatu11 and ketuatu12, and 2 charts ketuatu21 and
     * ketuatu22; changeClickListener toggles between the two.
     */
    public static final int SELE_KETUATU_BAN = 2;
    //表示件数
    public static final int SELE_COUNT = 2;
    //表示種別：総合、分類
    public static final int SELE_SUM = 1;
    //表示切替
    private Button mBtnChange = null;
    //月数
    private static final int GRAPH_MONTH0 = 0;
    /**
     * Values of mNowGraphMonth. 0 is a seven-day window ending on day, 1 is the shown month, and
     * 2, 3 and 4 are the shown month plus the 2, 5 or 11 months before it.
     * changeMonthClickListener cycles from 0 to 4 and back to 0.
     */
    private static final int GRAPH_MONTH1 = 1;
    private static final int GRAPH_MONTH2 = 2;
    private static final int GRAPH_MONTH3 = 3;
    private static final int GRAPH_MONTH4 = 4;
    //表示種別
    private int mNowGraph = GRAPH_MONTH2;
    //表示期間
    private int mNowGraphMonth = GRAPH_MONTH1;
    //グラフ期間
    private Button mBtnChangeMonth = null;
    /**
     * Found in onCreate and used as mViewNow, whose children are replaced by the inflated graphone
     * layout.
     */
    private LinearLayout mViewGraph1 = null;
    //次の日付
    private Button mBtnNextDay = null;
    //非同期
    private Handler mHandler = null;
    private LinearLayout mViewGraph2 = null;
    //FLIPPER
    private ViewFlipperExt mFlipper = null;
    /**
     * Position recorded by flipperTouchListener at ACTION_DOWN and compared at ACTION_UP to
     * measure the swipe.
     */
    private float lastTouchX = 0;
    private float lastTouchY = 0;

    static {
        //Androidバージョン判定（3.0以上か）
        int sdk = Build.VERSION.SDK_INT;
        // Sets bolNewV from the release string. Its first three characters are parsed when
        // UtilString.checkNum accepts them, so 4.4.2 gives 4.4. A shorter string such as 10 is
        // parsed whole, giving 10.0. A rejected prefix counts as 2.3 on SDK 9 or newer, and
        // anything else stays 0.
        String release = Build.VERSION.RELEASE;
        float ver = 0.0f;
        if(release.length() >= 3){
            String head = release.substring(0, 3);
            if(UtilString.checkNum(head)){
                ver = Float.valueOf(head);
            }else if(sdk >= 9){
                ver = 2.3f;
            }
        }else if(UtilString.checkNum(release)){
            ver = Float.valueOf(release);
        }
        // From 3.0 up, bolNewV is true and setData loads graph.html without the extra query
        // parameter.
        if(ver >= 3.0f){
            bolNewV = true;
        }else{
            bolNewV = false;
        }
        mTmpcal = Calendar.getInstance();
    }

    /**
     * 初期処理
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        //TITLE BAR削除
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Placed after requestWindowFeature, because the framework accepts window features only
        // before content is set.
        setContentView(R.layout.graph);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // SharedPreferences読込
        FuncApp.getSharedPreferences(sharedPreferences, this);
        // インスタンス生成
        mDayeventDao = new DayeventDao(this);
        mTodoDao = new TodoDao(this);
        mBunruiDao = new BunruiDao(this);
        mBunrui = new Bunrui();
        //日付
        mHiduke = "";
        // Reset to today on each creation. A KEY_HIDUKE extra overrides year and month below but
        // not day, so day stays today's date.
        year = Calendar.getInstance().get(Calendar.YEAR);
        month = Calendar.getInstance().get(Calendar.MONTH)+1;
        day = Calendar.getInstance().get(Calendar.DATE);
        //ステータス・バーの高さ
        mStatusBarHeight = 0;
        //画面下部ボタンの高さ
        mBtmbtnHeight = 0;
        // Intent経由で受け取ったデータを取得
        Bundle extras = getIntent().getExtras();
        // Every extra is optional, and a missing key keeps the default just set.
        if( extras != null ){
            //日付・カレンダー
            if(extras.get(KEY_HIDUKE) != null){
                mHiduke = extras.getString(KEY_HIDUKE);
                // mHiduke is parsed into the shared mTmpcal, and only its year and month are
                // copied out.
                mTmpcal = UtilString.toCalendar(mHiduke,mTmpcal);
                year =  mTmpcal.get(Calendar.YEAR);
                month = mTmpcal.get(Calendar.MONTH)+1;
            }
            //ステータス・バーの高さ
            if(extras.get(KEY_STATUS) != null){
                mStatusBarHeight = extras.getInt(KEY_STATUS);
            }
            //画面下部ボタンの高さ
            if(extras.get(KEY_BTMBTN) != null){
                mBtmbtnHeight = extras.getInt(KEY_BTMBTN);
            }
            //画面種別
            if(extras.get(KEY_SYUBETU) != null){
                // A negative KEY_SYUBETU is a negated category code. For example, -7 looks up the
                // Bunrui with nocode 7, and getItemData later filters on idbunrui = 7.
                mNowGraph = extras.getInt(KEY_SYUBETU);

                if(mNowGraph < 0){
                    //分類検索
                    String find = "";
                    find += "nocode = ?";
                    String[] findArray = new String[1];
                    findArray[0] = String.valueOf(mNowGraph*-1);

                    // When no Bunrui matches, mBunrui stays the blank instance created above, and
                    // its getTani and getKnkosu values are used as they are.
                    List<Bunrui> arrayList = mBunruiDao.list(find,findArray);
                    if(arrayList.size() > 0){
                        mBunrui = arrayList.get(0);
                    }
                }
            }
            //画面上部サブタイトル
            if(extras.get(KEY_NAME) != null){
                mSubtitle = extras.getString(KEY_NAME);
            }

        }
        // インスタンス取得
        mViewGraph1 = (LinearLayout)findViewById(R.id.LinearLayoutWeek1);

        //表示部分設定
        mViewNow = mViewGraph1;
        //固定部分削除
        mViewNow.removeAllViews();
        //画面作成
        LayoutInflater inflater1 = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and then added to mViewNow, so setData can later find the
        // buttons and the WebView inside mViewNow.
        View main1 = inflater1.inflate(R.layout.graphone, null);
        //画面表示
        mViewNow.addView(main1);
        webview = (WebView) main1.findViewById(R.id.web_view);
        // JavaScript is enabled because setData binds GraphObj for the page's scripts to read.
        webview.getSettings().setJavaScriptEnabled(true);
        // The WebView and the flipper share flipperTouchListener. It tells them apart with
        // instanceof WebView and needs a longer swipe on the chart.
        webview.setOnTouchListener(flipperTouchListener);
        webview.setOnClickListener(webViewClickListener);

        //ペットイメージ
        mImagePet = (ImageView)findViewById(R.id.imagePet);
        mImagePet.setOnClickListener(petClickListener);

        //グラフ表題
        mTxtmonth = (TextView)findViewById(R.id.txtmonth);
        //FLIPPER
        mFlipper = (ViewFlipperExt) findViewById(R.id.flipper);
        mFlipper.setOnTouchListener(this.flipperTouchListener);
    }

    /**
     * アプリリゾーム処理
     */
    @Override
    public void onResume(){
        super.onResume();
        // Redraws with the current date and settings each time the screen comes back to the
        // foreground; INICAL moves no date.
        setData(INICAL);
    }
    /**
     * 画面データ設定
     * @param obj
     */
    private void getItemData(GraphObj obj){
        // Builds the chart for the current year, month, day, mNowGraph and mNowGraphMonth. It
        // works out the date range and title, queries the rows, turns them into point strings and
        // stores data, axis labels and series names in obj. fromDate and toDate bound the query as
        // its two ? parameters.
        String fromDate = ""; // 開始日付
        String toDate = ""; // 終了日付
        String graphname = ""; // グラフ名称

        //単位を設定
        String titleSuffix = "";
        // The three reading kinds get no suffix. A category shows the suryo text plus its unit in
        // parentheses for quantity, or the kaisu text for count.
        if(mNowGraph == GRAPH_KETUATU || mNowGraph == GRAPH_TAION || mNowGraph == GRAPH_MYAKU){
            titleSuffix = "";
        }else{
            if(mSELE_GRAPH == GRAPH_TEMP){
                String tani = "";
                // A non-empty unit such as kg is wrapped as (kg); an empty unit adds nothing after
                // the suryo text.
                if(!mBunrui.getTani().equals("")){
                    tani = "(" + mBunrui.getTani() + ")";
                }
                titleSuffix = " " + getText(R.string.suryo) + tani;
            }else{
                titleSuffix = " " + getText(R.string.kaisu);
            }
        }

        //グラフ表題　Android
        mTmpcal = UtilString.toCalendar(year, month, 1, mTmpcal);
        // Country JP uses a year-first month title, and other locales use month-first. This title
        // survives only for mNowGraphMonth 1, because the other periods replace it below.
        SimpleDateFormat sdf1 = getResources().getConfiguration().locale.getCountry().equals("JP") ? new SimpleDateFormat("yyyy年MMMMM")
                                                                        : new SimpleDateFormat("MMMMM yyyy");
        obj.setTitle(sdf1.format(mTmpcal.getTime()) + titleSuffix);

        //週
        if(mNowGraphMonth == GRAPH_MONTH0){
            fromDate = UtilString.dateformat(year, month, 1);
            toDate = UtilString.dateformat(year, month, mTmpcal.getActualMaximum(Calendar.DAY_OF_MONTH));

            // For the seven-day period, mTmpcal moves to day and back six days, so the window is
            // day plus the six days before it. For example, 3 March after a 28-day February gives
            // 25 February to 3 March, and Calendar handles the month and year change.
            mTmpcal.set(year, month-1, day);
            mTmpcal.add(Calendar.DAY_OF_MONTH, -6);
            fromDate=UtilString.dateformat(mTmpcal.get(Calendar.YEAR), mTmpcal.get(Calendar.MONTH)+1,mTmpcal.get(Calendar.DAY_OF_MONTH));
            toDate=UtilString.dateformat(year, month, day);

            // substring(5) drops the first five characters of each formatted date before they are
            // joined with ' - '.
            graphname = fromDate.substring(5) +" - "+ toDate.substring(5) + titleSuffix;
            obj.setTitle(graphname);
        }else if(mNowGraphMonth == GRAPH_MONTH1){
            // One month runs from the 1st to the last day. getActualMaximum reads the last day
            // from mTmpcal, which is still set to this month, e.g. 29 for February 2024.
            fromDate = UtilString.dateformat(year, month, 1);
            toDate = UtilString.dateformat(year, month, mTmpcal.getActualMaximum(Calendar.DAY_OF_MONTH));
            graphname = "";
        }else if(mNowGraphMonth == GRAPH_MONTH2){
            fromDate = UtilString.dateformat(year, month, 1);

            // Three months ending at month: go two months back and wrap into the previous year.
            // For month 1, cmonth is -1 and then 11 of the year before, so the range is November
            // to the end of January.
            int cmonth = month-2;
            int cyear = year;
            if( cmonth < 1){
                cmonth = 12 + cmonth;
                cyear = year -1;
            }

            fromDate = UtilString.dateformat(cyear, cmonth, 1);
            toDate = UtilString.dateformat(year, month, mTmpcal.getActualMaximum(Calendar.DAY_OF_MONTH));
            graphname = cmonth+" - " + month + titleSuffix;
            obj.setTitle(graphname);
        }else if(mNowGraphMonth == GRAPH_MONTH3){
            fromDate = UtilString.dateformat(year, month, 1);

            // Six months: go five months back, so month 3 gives -2, which becomes October of the
            // previous year.
            int cmonth = month-5;
            int cyear = year;
            if( cmonth < 1){
                cmonth = 12 + cmonth;
                cyear = year -1;
            }

            fromDate = UtilString.dateformat(cyear, cmonth, 1);
            toDate = UtilString.dateformat(year, month, mTmpcal.getActualMaximum(Calendar.DAY_OF_MONTH));
            graphname = cmonth+" - " + month + titleSuffix;
            obj.setTitle(graphname);
        }else if(mNowGraphMonth == GRAPH_MONTH4){
            fromDate = UtilString.dateformat(year, month, 1);

            // Twelve months: go eleven months back. Month 5 gives -6, so June of the previous year
            // to the end of May. Month 12 gives January of the same year.
            int cmonth = month-11;
            int cyear = year;
            if( cmonth < 1){
                cmonth = 12 + cmonth;
                cyear = year -1;
            }

            fromDate = UtilString.dateformat(cyear, cmonth, 1);
            toDate = UtilString.dateformat(year, month, mTmpcal.getActualMaximum(Calendar.DAY_OF_MONTH));
            graphname = cmonth+" - " + month + titleSuffix;
            obj.setTitle(graphname);
        }

        // The title goes to the TextView above the WebView and is then blanked in obj, so the page
        // receives an empty title.
        mTxtmonth.setText(obj.getTitle());
        obj.setTitle("");
        // 対象一覧を取得
        String find = "";
        // fromDate and toDate are bound as parameters. FuncApp.mPet and the category code are
        // concatenated into the SQL text.
        find += "(hiduke >= ?";
        find += " and hiduke <= ?)";
        //ペット条件
        find += " and idpet = " + FuncApp.mPet;

        // Only rows where at least one of the two charted fields is above 0 are fetched. For a
        // category, kazu must be above 0.
        if(mNowGraph == GRAPH_KETUATU){
            if(mSELE_KETUATU == SELE_KETUATU_ASA){
                find += " and (ketuatu11 > 0";
                find += " or ketuatu12 > 0)";
            }else{
                find += " and ( ketuatu21 > 0";
                find += " or ketuatu22 > 0)";
            }
        }else if(mNowGraph == GRAPH_TAION){
            find += " and (taion1 > 0";
            find += " or taion2 > 0)";
        }else if(mNowGraph == GRAPH_MYAKU){
            find += " and (myaku1 > 0";
            find += " or myaku2 > 0)";
        }else{
            // mNowGraph is negative for a category, so negating it gives the idbunrui, e.g. -7
            // gives 7.
            find += " and idbunrui = " + String.valueOf(mNowGraph*-1);
            find += " and kazu > 0";
        }
        String[] findArray = new String[2];
        findArray[0] = fromDate;
        findArray[1] = toDate;

        List<Dayevent> arrayList = null;

        // The three reading kinds list Dayevent rows directly. Categories go through
        // mTodoDao.listKazuGroupDayevent, whose rows are read below with getWeight for quantity
        // and getHeight for count. Every list is ordered by hiduke, then _id.
        if(mNowGraph == GRAPH_KETUATU){
            arrayList = mDayeventDao.list(find,findArray,"hiduke,_id");
        }else if(mNowGraph == GRAPH_TAION){
            arrayList = mDayeventDao.list(find,findArray,"hiduke,_id");
        }else if(mNowGraph == GRAPH_MYAKU){
            arrayList = mDayeventDao.list(find,findArray,"hiduke,_id");
        }else{
            arrayList = mTodoDao.listKazuGroupDayevent(find, findArray,"hiduke,_id");
        }

        // The series kinds start empty, and the compaction step below only shifts these empty
        // values between slots.
        obj.setLabelKbn1("");
        obj.setLabelKbn2("");
        obj.setLabelKbn3("");
        obj.setLabelKbn4("");

        //グラフ名称
        String label1 = "";
        String label2 = "";
        String label3 = "";
        String label4 = "";
        // Series names are two lines for ketuatu, built from the asa or ban text and the ue and
        // sita texts, and two lines each for taion and myaku. A category gets one line named
        // mSubtitle.
        if(mNowGraph == GRAPH_KETUATU){
            if(mSELE_KETUATU == SELE_KETUATU_ASA){
                label1 = getText(R.string.ketuatu).toString() + " " + getText(R.string.asa).toString() + " " + getText(R.string.ue).toString();
                label2 = getText(R.string.ketuatu).toString() + " " + getText(R.string.asa).toString() + " " + getText(R.string.sita).toString();
            }else{
                label1 = getText(R.string.ketuatu).toString() + " " + getText(R.string.ban).toString() + " " + getText(R.string.ue).toString();
                label2 = getText(R.string.ketuatu).toString() + " " + getText(R.string.ban).toString() + " " + getText(R.string.sita).toString();
            }
        }else if(mNowGraph == GRAPH_TAION){
            label1 = getText(R.string.taion).toString() + " " + getText(R.string.asa).toString();
            label2 = getText(R.string.taion).toString() + " " + getText(R.string.ban).toString();
        }else if(mNowGraph == GRAPH_MYAKU){
            label1 = getText(R.string.myaku).toString() + " " + getText(R.string.asa).toString();
            label2 = getText(R.string.myaku).toString() + " " + getText(R.string.ban).toString();
        }else{
            label1 = mSubtitle;
            label2 = "";
        }

        //データが無い場合は開始日付のみの空データを追加
        int cntLine1 = 0;
        if(arrayList.size()  == 0){
            arrayList.add(new Dayevent());
            arrayList.get(0).setHiduke(fromDate);
            cntLine1 = 1;
        }

        //最大値・最小値
        double MAX1 = 0; //線1の最大値
        // The extremes start at 0 and 99999, so the first value above 0 becomes the max. The ROW
        // strings keep the plain point text, and the HI strings hold the same point with its value
        // as the label.
        double MIN1 = 99999; //線1の最小値
        double MAX2 = 0; //線2の最大値
        double MIN2 = 99999; //線2の最小値
        String MAXROW1 = "";
        String MINROW1 = "";
        String MAXROW2 = "";
        String MINROW2 = "";
        String MAXHI1 = "";
        String MINHI1 = "";
        String MAXHI2 = "";
        String MINHI2 = "";

        // data3 and data4 are never filled, so they end as '[]' and only take part in the slot
        // shifting below.
        String data1 = "";
        String data2 = "";
        String data3 = "";
        String data4 = "";
        String kubun = "";

        //データ設定
        String prevValue1 = "";
        // Holds the last accepted value of each line, which is carried into rows whose value is
        // missing or 0. It starts empty, so gaps at the start add no point.
        String prevValue2 = "";
        // cnt is the 1-based x position of each row, shared by both lines and by the axis labels.
        int cnt = 1;
        int cntLine2 = 0;
        // prevMonth holds year*10000+month of the last printed axis label, e.g. 202403, so the
        // month prefix appears once per month.
        int prevMonth = 0;
        kubun = "[";
        // Each row adds one axis label and at most one point per line.
        for(Dayevent itemData : arrayList){
            //日付
            if(cnt > 1){
                kubun += ",";
            }
            String value1 = "";
            String value2 = "";

            //値取得（無効値の項目は前回値で置換）
            if(mNowGraph == GRAPH_KETUATU){
                // Any field that UtilString.checkNum rejects, or that parses to 0, is replaced by
                // the previous value in both the row and value. For example, 120, 0, 125 chart as
                // 120, 120, 125.
                if(mSELE_KETUATU == SELE_KETUATU_ASA){
                    value1 = itemData.getKetuatu11();
                    value2 = itemData.getKetuatu12();
                    if(!UtilString.checkNum(value1) || Double.valueOf(value1) == 0){
                        itemData.setKetuatu11(prevValue1);
                        value1 = prevValue1;
                    }
                    if(!UtilString.checkNum(value2) || Double.valueOf(value2) == 0){
                        itemData.setKetuatu12(prevValue2);
                        value2 = prevValue2;
                    }
                }else{
                    value1 = itemData.getKetuatu21();
                    value2 = itemData.getKetuatu22();
                    if(!UtilString.checkNum(value1) || Double.valueOf(value1) == 0){
                        itemData.setKetuatu21(prevValue1);
                        value1 = prevValue1;
                    }
                    if(!UtilString.checkNum(value2) || Double.valueOf(value2) == 0){
                        itemData.setKetuatu22(prevValue2);
                        value2 = prevValue2;
                    }
                }
            }else if(mNowGraph == GRAPH_TAION){
                value1 = itemData.getTaion1();
                value2 = itemData.getTaion2();
                if(!UtilString.checkNum(value1) || Double.valueOf(value1) == 0){
                    itemData.setTaion1(prevValue1);
                    value1 = prevValue1;
                }
                if(!UtilString.checkNum(value2) || Double.valueOf(value2) == 0){
                    itemData.setTaion2(prevValue2);
                    value2 = prevValue2;
                }
            }else if(mNowGraph == GRAPH_MYAKU){
                value1 = itemData.getMyaku1();
                value2 = itemData.getMyaku2();
                if(!UtilString.checkNum(value1) || Double.valueOf(value1) == 0){
                    itemData.setMyaku1(prevValue1);
                    value1 = prevValue1;
                }
                if(!UtilString.checkNum(value2) || Double.valueOf(value2) == 0){
                    itemData.setMyaku2(prevValue2);
                    value2 = prevValue2;
                }
            }else{
                //数量
                if(mSELE_GRAPH == GRAPH_TEMP){
                    // Quantity reads getWeight and count reads getHeight from the rows returned by
                    // listKazuGroupDayevent.
                    value1 = itemData.getWeight();
                //回数
                }else{
                    value1 = itemData.getHeight();
                }
                if(!UtilString.checkNum(value1) || Double.valueOf(value1) == 0){
                    if(mSELE_GRAPH == GRAPH_TEMP){
                        itemData.setWeight(prevValue1);
                    }else{
                        itemData.setHeight(prevValue1);
                    }
                    value1 = prevValue1;
                }
                value2 = "";
            }

            //線1
            if(!value1.equals("")){
                cntLine1++;
                if(cntLine1 > 1){
                    data1 += ",";
                }
                // A point is [x,value,''], where x is cnt. The third field stays empty until the
                // max or min replacement below fills it.
                String row1 = "[" + String.valueOf(cnt) + "," + value1 + ",'']";
                data1 += row1;
                if(UtilString.checkNum(value1)){
                    // Strict comparisons keep the first row on ties. For example, 130, 140, 140
                    // marks the second row as the max.
                    if(MAX1 < Double.valueOf(value1)){
                        MAX1 = Double.valueOf(value1);
                        MAXHI1 = "[" + String.valueOf(cnt) + "," + value1 + ",'" + value1 + "']";
                        MAXROW1 = row1;
                    }
                    if(MIN1 > Double.valueOf(value1)){
                        MIN1 = Double.valueOf(value1);
                        MINHI1 = "[" + String.valueOf(cnt) + "," + value1 + ",'" + value1 + "']";
                        MINROW1 = row1;
                    }
                }
            }

            //線2
            if(!value2.equals("")){
                cntLine2++;
                if(cntLine2 > 1){
                    data2 += ",";
                }
                String row2 = "[" + String.valueOf(cnt) + "," + value2 + ",'']";
                data2 += row2;
                if(UtilString.checkNum(value2)){
                    if(MAX2 < Double.valueOf(value2)){
                        MAX2 = Double.valueOf(value2);
                        MAXHI2 = "[" + String.valueOf(cnt) + "," + value2 + ",'" + value2 + "']";
                        MAXROW2 = row2;
                    }
                    if(MIN2 > Double.valueOf(value2)){
                        MIN2 = Double.valueOf(value2);
                        MINHI2 = "[" + String.valueOf(cnt) + "," + value2 + ",'" + value2 + "']";
                        MINROW2 = row2;
                    }
                }
            }

            //件数に応じて日付ラベルを間引く
            boolean dataDsp = false;
            // Label thinning. With 40 or more rows every 8th row is labelled, from 28 rows every
            // 5th, from 14 rows every 3rd, and otherwise every row. For example, 31 rows label
            // rows 5, 10, 15, 20, 25 and 30.
            if(arrayList.size() >= 40){
                if(cnt%8 == 0){
                    dataDsp = true;
                }
            }else if(arrayList.size() >= 28){
                if(cnt%5 == 0){
                    dataDsp = true;
                }
            }else if(arrayList.size() >= 14){
                if(cnt%3 == 0){
                    dataDsp = true;
                }
            }else{
                dataDsp = true;
            }

            String monthValue = "";
            // A month prefix is built when this row's year and month differ from the last printed
            // label. It uses the characters at indices 5 and 6 of hiduke with a leading 0 dropped,
            // so 03 becomes 3/.
            if(prevMonth != itemData.getHidukey()*10000+itemData.getHidukem()){
                monthValue = itemData.getHiduke().substring(5,7) + "/";
                if(monthValue.substring(0,1).equals("0")){
                    monthValue = monthValue.substring(1);
                }
            }
            if(dataDsp){
                // The label is the prefix plus the last two characters of hiduke. prevMonth
                // changes only here, so a month that starts on an unlabelled row still gets its
                // prefix on the next labelled row.
                kubun += "'" + monthValue + itemData.getHiduke().substring(itemData.getHiduke().length()-2) + "'";
                prevMonth = itemData.getHidukey()*10000+itemData.getHidukem();
            }else{
                // Unlabelled rows get a single space, so the list keeps one entry per cnt.
                kubun += "' '";
            }

            cnt++;
            // Carried values also become the new previous value, so a run of gaps keeps repeating
            // the last reading.
            prevValue1 = value1;
            prevValue2 = value2;
        }

        // Each line becomes a bracketed list such as [[1,120,''],[2,125,'']], or [] when it has no
        // points.
        data1 = "[" + data1;
        data1 = data1 + "]";
        data2 = "[" + data2;
        data2 = data2 + "]";
        data3 = "[" + data3;
        data3 = data3 + "]";
        data4 = "[" + data4;
        data4 = data4 + "]";
        kubun += "]";

        // The chart is marked 'Y' and given a single point labelled NO DATA at x 1 only when all
        // four lists are empty. Because data3 and data4 are always [], this depends on data1 and
        // data2 alone.
        if(data1.equals("[]") || data1.equals("")){
            if(data2.equals("[]") || data2.equals("")){
                if(data3.equals("[]") || data3.equals("")){
                    if(data4.equals("[]") || data4.equals("")){
                        obj.setDataEmpty("Y");
                        data1 = "[[1,0,'NO DATA']]";
                    }else{
                        obj.setDataEmpty("");
                    }
                }else{
                    obj.setDataEmpty("");
                }
            }else{
                obj.setDataEmpty("");
            }
        }else{
            obj.setDataEmpty("");
        }

        // Compaction runs only when there is data. It moves non-empty lines down into free slots,
        // together with their names, extremes and point counts.
        if(obj.getDataEmpty().equals("")){
            //データの無い線を詰める
            for(int i=0; i < 4; i++){
                if(cntLine1 == 0){
                    obj.setLabelKbn1(obj.getLabelKbn2());
                    obj.setLabelKbn2(obj.getLabelKbn3());
                    obj.setLabelKbn3(obj.getLabelKbn4());
                    obj.setLabelKbn4("");

                    label1 = label2;
                    label2 = label3;
                    label3 = label4;

                    //表示するデータ
                    data1 = data2;
                    data2 = data3;
                    data3 = data4;
                    data4 = "";

                    cntLine1 = cntLine2;
                    cntLine2 = 0;

                    MAXROW1 = MAXROW2;
                    MINROW1 = MINROW2;
                    MAXHI1 = MAXHI2;
                    MINHI1 = MINHI2;
                    MAXROW2 = "";
                    MINROW2 = "";
                    MAXHI2 = "";
                    MINHI2 = "";
                }
                if(cntLine2 == 0){
                    obj.setLabelKbn2(obj.getLabelKbn3());
                    obj.setLabelKbn3(obj.getLabelKbn4());
                    obj.setLabelKbn4("");

                    label2 = label3;
                    label3 = label4;

                    //表示するデータ
                    data2 = data3;
                    data3 = data4;
                    data4 = "";
                    cntLine2 = 0;

                    MAXROW2 = "";
                    MINROW2 = "";
                    MAXHI2 = "";
                    MINHI2 = "";
                }
                obj.setLabelKbn3(obj.getLabelKbn4());
                obj.setLabelKbn4("");

                //表示するデータ
                data3 = data4;
                data4 = "";
            }

            // Each line that has a name is appended to data1 after a comma, so data1 carries one
            // bracketed list per line, e.g. [...],[...] for two lines.
            if(!label2.equals("")){
                data1 = data1 + "," + data2;
            }
            if(!label3.equals("")){
                data1 = data1 + "," + data3;
            }
            if(!label4.equals("")){
                data1 = data1 + "," + data4;
            }
        }

        obj.setLabel1(label1);
        obj.setLabel2(label2);
        obj.setLabel3(label3);
        obj.setLabel4(label4);

        //データ最低１本以上必要
        if(cntLine1 + cntLine2 + 0 + 0 > 0){
            // Each line's max and min points are swapped for their labelled forms by text
            // replacement in data1. With a single point, that point is both max and min, and the
            // second replace finds nothing after the first.
            if(!MAXROW1.equals("")){
                data1 = data1.replace(MAXROW1,MAXHI1).replace(MINROW1,MINHI1);
            }
            if(!MAXROW2.equals("")){
                data1 = data1.replace(MAXROW2,MAXHI2).replace(MINROW2,MINHI2);
            }
            if(!"".equals("")){
                data1 = data1.replace("","").replace("","");
            }
            if(!"".equals("")){
                data1 = data1.replace("","").replace("","");
            }
        }

        // data1 now holds every line, and kubun holds the axis labels as a bracketed list such as
        // ['3/01','02',' '].
        obj.setData(data1);
        obj.setLabel(kubun);
    }
    /**
     * 表示データ取得処理
     * @param pon
     */
    public void setData(int pon){
        //ズーム
        webviewzoom = 0;
        //日付設定
        mTmpcal = UtilString.toCalendar(mHiduke,mTmpcal);
        //翌年
        if(pon == NEXTCALNUM){
            // setData moves the date according to pon, re-wires the buttons in mViewNow, sizes the
            // chart and reloads graph.html with a new GraphObj. NEXTCALNUM adds one year here and
            // leaves month and day as they are.
            year = year + 1;
        }
        //前年
        if(pon == PREVCALNUM){
            year = year - 1;
        }
        //翌週・翌月
        if(pon == NEXTCAL){
            // In the seven-day period the date moves by seven days through mTmpcal, so month and
            // year roll over. For example, 28 December plus 7 gives 4 January of the next year.
            if(mNowGraphMonth == GRAPH_MONTH0){
                //1週進める（計算は日付の方が確実）
                mTmpcal.set(year, month-1, day); //※月は0からカウントされるので
                mTmpcal.add(Calendar.DATE,7);    //7日足す

                year = mTmpcal.get(Calendar.YEAR);
                // Calendar.MONTH is 0-based, so one is added back to keep month 1-based.
                month = mTmpcal.get(Calendar.MONTH);
                month=month+1;
                day=mTmpcal.get(Calendar.DAY_OF_MONTH);

            }else{
                // The other periods move by one month, and 12 plus one wraps to 1 of the next
                // year.
                month = month + 1;
                if(month >= 13){
                    month = 1;
                    year = year + 1;
                }
            }
        }
        //前週・前月
        if(pon == PREVCAL){
            if(mNowGraphMonth == GRAPH_MONTH0){
                //1週戻す（計算は日付の方が確実）
                mTmpcal.set(year, month-1, day); //※月は0からカウントされるので
                // Mirrors the forward step. For example, 3 January minus 7 gives 27 December of
                // the previous year.
                mTmpcal.add(Calendar.DATE,-7);   //7日戻す

                year = mTmpcal.get(Calendar.YEAR);
                month = mTmpcal.get(Calendar.MONTH);
                month=month+1;
                day=mTmpcal.get(Calendar.DAY_OF_MONTH);

            }else{
                month = month - 1;
                // January minus one wraps to 12 of the previous year.
                if(month <= 0){
                    month = 12;
                    year = year - 1;
                }
            }
        }
        // ボタン
        mBtnPrevDay = (Button)mViewNow.findViewById(R.id.BtnPrevDay);
        // The buttons are looked up in mViewNow on every call, and their listeners are set again
        // each time.
        mBtnPrevDay.setOnClickListener(prevClickListener);

        mBtnNextDay = (Button)mViewNow.findViewById(R.id.BtnNextDay);
        mBtnNextDay.setOnClickListener(nextClickListener);
        mBtnZoomout = (Button)mViewNow.findViewById(R.id.BtnZoomout);
        mBtnZoomout.setOnClickListener(zoomClickListener);
        mBtnZoomin = (Button)mViewNow.findViewById(R.id.BtnZoomin);
        mBtnZoomin.setOnClickListener(zoomClickListener);


        //表示切替
        mBtnChange = (Button)mViewNow.findViewById(R.id.BtnChange);
        mBtnChange.setOnClickListener(changeClickListener);

        //種別条件によりボタン定義
        if(mNowGraph == GRAPH_KETUATU){
        }else if(mNowGraph == GRAPH_TAION){
            // taion and myaku hide the switch button. ketuatu leaves it as it is, so it keeps its
            // current visibility and toggles between the two ketuatu sets.
            mBtnChange.setVisibility(View.GONE);
        }else if(mNowGraph == GRAPH_MYAKU){
            mBtnChange.setVisibility(View.GONE);
        }else{
            // A category shows the switch only when getKnkosu() equals Y. Otherwise mSELE_GRAPH is
            // forced to GRAPH_WEIGHT, so the count chart read from getHeight is shown.
            if(mBunrui.getKnkosu().equals("Y")){
                mBtnChange.setVisibility(View.VISIBLE);
            }else{
                mSELE_GRAPH = GRAPH_WEIGHT;
                mBtnChange.setVisibility(View.GONE);
            }
        }

        //表示期間変更
        mBtnChangeMonth = (Button)mViewNow.findViewById(R.id.BtnChangeMonth);
        mBtnChangeMonth.setOnClickListener(changeMonthClickListener);
        // The period button shows one drawable for each of the five periods.
        if(mNowGraphMonth == GRAPH_MONTH0){
            mBtnChangeMonth.setBackgroundResource(R.drawable.zmonth0);
        }else if(mNowGraphMonth == GRAPH_MONTH1){
            mBtnChangeMonth.setBackgroundResource(R.drawable.month1);
        }else if(mNowGraphMonth == GRAPH_MONTH2){
            mBtnChangeMonth.setBackgroundResource(R.drawable.month3);
        }else if(mNowGraphMonth == GRAPH_MONTH3){
            mBtnChangeMonth.setBackgroundResource(R.drawable.month6);
        }else if(mNowGraphMonth == GRAPH_MONTH4){
            mBtnChangeMonth.setBackgroundResource(R.drawable.zmonth12);
        }

        //キャッシュ回避用のパラメータ
        String foldercd = String.valueOf(Calendar.getInstance().get(Calendar.SECOND)) +
                String.valueOf(Calendar.getInstance().get(Calendar.MILLISECOND));

        // A new Handler and a new GraphObj are made on each call; getItemData fills the GraphObj
        // and it is bound to the page below.
        mHandler = new Handler();
        GraphObj obj = new GraphObj();

        int ori = getResources().getConfiguration().orientation;
        mBtnPrevDay.setVisibility(View.VISIBLE);
        mBtnNextDay.setVisibility(View.VISIBLE);

        int btnHeight = 0;
        // The button height comes from the layout parameters in every orientation branch and is
        // subtracted from the chart height.
        if(ori==Configuration.ORIENTATION_PORTRAIT){
            // 縦向きの時の処理
            btnHeight = mBtnPrevDay.getLayoutParams().height;
        }else if(ori==Configuration.ORIENTATION_LANDSCAPE){
            // 横向きの時の処理
            btnHeight = mBtnPrevDay.getLayoutParams().height;
        }else if(ori==Configuration.ORIENTATION_SQUARE){
            // スクエア画面の処理
            btnHeight = mBtnPrevDay.getLayoutParams().height;
        }

        // Example: mviewWidth 720 and mviewHeight 1280, with a status bar of 50 and a button of
        // 100, give w 710 and h 1128. The WebView becomes 1128 high, and the page gets 92% of
        // each, 653 and 1037.
        int w = mviewWidth-10;
        int h = mviewHeight-mStatusBarHeight-btnHeight-2;
 
        webview.getLayoutParams().height = h;
        obj.setWidth(String.valueOf((int)((double)w*0.92)));
        obj.setHeight(String.valueOf((int)((double)h*0.92)));

        //グラフ情報取得
        getItemData(obj);
        //余白なし
        webview.setPadding(0, 0, 0, 0);
        //ページ初期ズーム
        webview.setInitialScale(100);
        //スクロールバーのスタイル
        webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // バインドするオブジェクトを追加
        webview.addJavascriptInterface(obj, "graph");
        //ページ読込
        if(bolNewV){
            // getItemData has already filled obj, and addJavascriptInterface has bound it as graph
            // before the page loads, so the page reads the new values. On 3.0 and newer the plain
            // URL is loaded.
            webview.loadUrl("file:///android_asset/graph.html");
        }else{
            // Older versions get ?sss= plus foldercd, built from the current second and
            // millisecond (e.g. 7 and 45 give 745), so the URL usually differs between calls.
            webview.loadUrl("file:///android_asset/graph.html?sss=" + foldercd);
        }
        
        //ズーム
        webviewzoom = 0;
    }

    /**
     * オプションメニューの作成
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        super.onCreateOptionsMenu(menu);

        // Adds one item with id Menu.FIRST, showing the mail text and the send icon.
        menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, R.string.mail)
            .setIcon(android.R.drawable.ic_menu_send);

        return true;
    }

    /**
     * 選択アイテムを取得
     */
    @Override
    public boolean onMenuItemSelected (int featureId, MenuItem item) {
        // Menu.FIRST captures the whole window through the root view's drawing cache as a bitmap,
        // turns the cache off again and passes a non-null bitmap to outputPicture.
        super.onMenuItemSelected(featureId, item);

        switch (item.getItemId()) {
        //メール
        case Menu.FIRST:
            //表示中のビュー
            View rootView = mViewNow.getRootView();
            //キャッシュ有効
            rootView.setDrawingCacheEnabled(true);
            //ビットマップ作成
            Bitmap bmp = Bitmap.createBitmap(rootView.getDrawingCache());
            //キャッシュ無効
            rootView.setDrawingCacheEnabled(false);
            //ファイル出力
            if(bmp != null){
                //Bitmapをファイルに出力
                outputPicture(bmp);
            }
            return true;
        default:
            break;
        }

        // Every other item is reported as handled too.
        return true;
    }

    /**
     * Bitmapをファイルに出力
     * @param bm
     */
    private void outputPicture(Bitmap bm){
        // Writes the bitmap as JPEG at quality 50 to MainActivity.SCREENFILE, creating
        // MainActivity.APPDIR first. Any old file is deleted first, so the stream's append mode
        // starts from an empty file. If compress returns false or an IOException occurs, no mail
        // is started.
        try{
            File outDir = new File(MainActivity.APPDIR);
            outDir.mkdirs();
            File file = new File(MainActivity.SCREENFILE);

            // ファイルが存在していたら
            if(file.exists()){
                // ファイルを削除する。
                file.delete();
            }
            FileOutputStream fos = new FileOutputStream(MainActivity.SCREENFILE, true);
            boolean written = bm.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            fos.close();
            if(!written){
                return;
            }
        }catch(IOException e){
            e.printStackTrace();
            return;
        }

        //メール送信
        execMail();
    }

    /**
     * メール送信
     */
    private void execMail(){
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("image/jpg");
        intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("file://"+MainActivity.SCREENFILE));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    //ズームインアウト
    private View.OnClickListener zoomClickListener = new View.OnClickListener(){
        // Zooms the WebView in or out by one step per click. webviewzoom counts the clicks and
        // returns to 0 after the sixth, and setData also resets it.
        public void onClick(View v){
            UtilEtc.exeVibrator(GraphActivity.this, FuncApp.mIsVibrate);

            //ズーム
            if (mBtnZoomin == v) webview.zoomIn();
            if (mBtnZoomout == v) webview.zoomOut();
            webviewzoom++;
            //n回で初期化
            if(webviewzoom > 5){
                webviewzoom = 0;
            }
        }
    };
    //次へ
    private View.OnClickListener nextClickListener = new View.OnClickListener(){
        // Moves forward one week or one month, depending on mNowGraphMonth.
        public void onClick(View v){
            UtilEtc.exeVibrator(GraphActivity.this, FuncApp.mIsVibrate);

            setData(NEXTCAL);
        }
    };
    //前へ
    private View.OnClickListener prevClickListener = new View.OnClickListener(){
        // Moves back one week or one month, depending on mNowGraphMonth.
        public void onClick(View v){
            UtilEtc.exeVibrator(GraphActivity.this, FuncApp.mIsVibrate);

            setData(PREVCAL);
        }
    };
    //表示変更
    private View.OnClickListener changeClickListener = new View.OnClickListener(){
        // For ketuatu, toggles mSELE_KETUATU between 1 and 2. Otherwise toggles mSELE_GRAPH
        // between quantity and count, leaving any other value unchanged. It then redraws without
        // moving the date.
        public void onClick(View v){
            UtilEtc.exeVibrator(GraphActivity.this, FuncApp.mIsVibrate);

            //種類別に処理を変更
            if(mNowGraph == GRAPH_KETUATU){
                if(mSELE_KETUATU == SELE_KETUATU_ASA){
                    mSELE_KETUATU = SELE_KETUATU_BAN;
                }else{
                    mSELE_KETUATU = SELE_KETUATU_ASA;
                }
            }else{
                switch(mSELE_GRAPH){
                //数量
                case GRAPH_TEMP:
                    mSELE_GRAPH = GRAPH_WEIGHT;
                    break;
                //回数
                case GRAPH_WEIGHT:
                    mSELE_GRAPH = GRAPH_TEMP;
                    break;
                default :
                    break;
                }
            }
            //表示
            setData(INICAL);
        }
    };

    /**
     * FLIPPERのタッチ処理
     */
    private View.OnTouchListener flipperTouchListener = new View.OnTouchListener() {
        // Turns a drag into up, down, right or left by comparing the ACTION_UP point with the
        // ACTION_DOWN point against a pixel threshold set by FuncApp.mTouchsensitivity. Values 1
        // to 5 give 10, 15, 25, 30 and 40, and anything else gives 25.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            //スワイプ処理
            boolean ret = false;

            //精度
            int touchSubbun = 25;
            switch(FuncApp.mTouchsensitivity){
            case 1:
                touchSubbun = 10;
                break;
            case 2:
                touchSubbun = 15;
                break;
            case 3:
                touchSubbun = 25;
                break;
            case 4:
                touchSubbun = 30;
                break;
            case 5:
                touchSubbun = 40;
                break;
            }

            switch (event.getAction()) {
            // タッチした時の座標を記録
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                break;

            // 指を離した時に、移動量からスワイプ方向を判定
            case MotionEvent.ACTION_UP:
                // Vertical moves are checked first (1 up, 2 down). A horizontal move over the
                // threshold then wins (3 right, 4 left) when no vertical move was found or the
                // horizontal distance is larger.
                int swipekbn = 0;
                
                //上と下をチェック
                float touchUpX = event.getX();
                float touchUpY = event.getY();

                //上
                if( lastTouchY > touchUpY &&
                    (lastTouchY - touchUpY) > touchSubbun ){
                    swipekbn = 1;
                }
                //下
                if( lastTouchY < touchUpY &&
                    (touchUpY - lastTouchY) > touchSubbun ){
                    swipekbn = 2;
                }

                //左と右をチェック
                //右
                double moveX = Math.abs(touchUpX - lastTouchX);
                double moveY = Math.abs(touchUpY - lastTouchY);
                // Example with threshold 25: from (100,100) to (160,80) the vertical move of 20 is
                // too small, so the result is 3. From (100,100) to (140,40) the result is 1,
                // because 40 across is less than 60 up.
                if( lastTouchX < touchUpX && 
                    (touchUpX - lastTouchX) > touchSubbun ){
                        if(swipekbn == 0 || moveX > moveY){
                            swipekbn = 3;
                        }
                }
                //左
                if( lastTouchX > touchUpX && 
                    (lastTouchX - touchUpX) > touchSubbun ){
                        if(swipekbn == 0 || moveX > moveY){
                            swipekbn = 4;
                        }
                }
                //chk Webview
                if(v instanceof WebView){
                    //縦チェック
                    if(swipekbn == 1 || swipekbn == 2){
                        // On the WebView a swipe counts only at over five times the threshold,
                        // e.g. over 125 pixels at 25, and is then shifted to 11 to 14. Shorter
                        // drags keep codes 1 to 4, which do nothing for the WebView.
                        if( Math.abs(lastTouchY - touchUpY) > (touchSubbun*5)){
                            swipekbn += 10;
                        }
                    }
                    //横チェック
                    if(swipekbn == 3 || swipekbn == 4){
                        if( Math.abs(lastTouchX - touchUpX) > (touchSubbun*5)){
                            swipekbn += 10;
                        }
                    }
                }

                String swipe = "";
                // No swipe counts as a click. For the WebView this calls webViewClickListener, and
                // false is returned.
                if(swipekbn == 0){
                    swipe = "click";
                    Log.v("aaa", swipe);

                    if(v instanceof WebView){
                        webViewClickListener.onClick(v);
                    }
                    ret = false;
                }
                //上
                if(swipekbn == 1){
                    // Codes 1 to 4 act only for the flipper. Up shows the next year through
                    // NEXTCALNUM, and down shows the previous year through PREVCALNUM.
                    if(v instanceof WebView);
                    else{
                        swipe = "up";
                        Log.v("aaa", swipe);
                        mFlipper.setInAnimation(Kubun.inFromBottom);
                        mFlipper.setOutAnimation(Kubun.outToUp);

                        setData(NEXTCALNUM);
                        mFlipper.showNext();
                    }
                }
                //下
                if(swipekbn == 2){
                    if(v instanceof WebView);
                    else{
                        swipe = "down";
                        Log.v("aaa", swipe);
                        mFlipper.setInAnimation(Kubun.inFromUp);
                        mFlipper.setOutAnimation(Kubun.outToBottom);

                        setData(PREVCALNUM);
                        mFlipper.showNext();
                    }
                }
                //右
                if(swipekbn == 3){
                    // Right goes back one period with PREVCAL and showPrevious. Right and left
                    // return true, which marks the event as consumed.
                    if(v instanceof WebView);
                    else{
                        swipe = "right";
                        Log.v("aaa", swipe);
                        mFlipper.setInAnimation(Kubun.inFromLeft);
                        mFlipper.setOutAnimation(Kubun.outToRight);

                        setData(PREVCAL);
                        mFlipper.showPrevious();
                        ret = true;
                    }
                }
                //左
                if(swipekbn == 4){
                    if(v instanceof WebView);
                    else{
                        swipe = "left";
                        Log.v("aaa", swipe);
                        mFlipper.setInAnimation(Kubun.inFromRight);
                        mFlipper.setOutAnimation(Kubun.outToLeft);

                        setData(NEXTCAL);
                        mFlipper.showNext();
                        ret = true;
                    }
                }
                //縦チェック
                if(swipekbn == 11){
                    // Codes 11 to 14 are the long swipes on the WebView. They make the same moves
                    // as 1 to 4 but leave ret false.
                    if(v instanceof WebView){
                        swipe = "up";
                        Log.v("aaa", swipe);
                        mFlipper.setInAnimation(Kubun.inFromBottom);
                        mFlipper.setOutAnimation(Kubun.outToUp);

                        setData(NEXTCALNUM);
                        mFlipper.showNext();
                    }
                }
                if(swipekbn == 12){
                    if(v instanceof WebView){
                        swipe = "down";
                        Log.v("aaa", swipe);
                        mFlipper.setInAnimation(Kubun.inFromUp);
                        mFlipper.setOutAnimation(Kubun.outToBottom);

                        setData(PREVCALNUM);
                        mFlipper.showNext();
                    }
                }
                //横チェック
                if(swipekbn == 13){
                    if(v instanceof WebView){
                        swipe = "right";
                        Log.v("aaa", swipe);
                        mFlipper.setInAnimation(Kubun.inFromLeft);
                        mFlipper.setOutAnimation(Kubun.outToRight);

                        setData(PREVCAL);
                        mFlipper.showPrevious();
                    }
                }
                //左
                if(swipekbn == 14){
                    if(v instanceof WebView){
                        swipe = "left";
                        Log.v("aaa", swipe);
                        mFlipper.setInAnimation(Kubun.inFromRight);
                        mFlipper.setOutAnimation(Kubun.outToLeft);

                        setData(NEXTCAL);
                        mFlipper.showNext();
                    }
                }
                break;
            default:
                break;
            }

            // ret is false in every case except a right or left swipe on the flipper, so other
            // touches still reach the view's own handling.
            return ret;
        }
    };



    //グラフ期間変更
    private View.OnClickListener changeMonthClickListener = new View.OnClickListener(){
        // Cycles the period through 0, 1, 2, 3, 4 and back to 0 (seven days, then one, three, six
        // and twelve months) and redraws without moving the date.
        public void onClick(View v){
            UtilEtc.exeVibrator(GraphActivity.this, FuncApp.mIsVibrate);

            if(mNowGraphMonth == GRAPH_MONTH0){
                mNowGraphMonth = GRAPH_MONTH1;
            }else if(mNowGraphMonth == GRAPH_MONTH1){
                mNowGraphMonth = GRAPH_MONTH2;
            }else if(mNowGraphMonth == GRAPH_MONTH2){
                mNowGraphMonth = GRAPH_MONTH3;
            }else if(mNowGraphMonth == GRAPH_MONTH3){
                mNowGraphMonth = GRAPH_MONTH4;
            }else if(mNowGraphMonth == GRAPH_MONTH4){
                mNowGraphMonth = GRAPH_MONTH0;
            }

            //表示
            setData(INICAL);
        }
    };

    //Webviewクリックリスナー（処理なし）
    private View.OnClickListener webViewClickListener = new View.OnClickListener(){
        // Called by flipperTouchListener for taps on the WebView; its body is empty.
        public void onClick(View v){
        }
    };

    /**
     * グラフ表示画面 画面データセットクラス パラメータ
     *
     */
    class GraphObj {
        private String	mGraphdata = "";
        private String	mGraphlabel = "";

        private String	mGraphlabel1 = "";
        private String	mGraphlabel2 = "";
        private String	mGraphlabel3 = "";
        private String	mGraphlabel4 = "";
        private String	mGraphlabelKbn1 = "";
        private String	mGraphlabelKbn2 = "";
        private String	mGraphlabelKbn3 = "";
        private String	mGraphlabelKbn4 = "";
        private String	mGraphWidth = "";
        private String	mGraphHeight = "";
        private String	mGraphTitle = "";
        private String	mDataEmpty = "";

        /**
         * コンストラクタ
         */
        GraphObj(){
        }
        /**
         * コンストラクタ
         */
        GraphObj(String data){
            // Same as creating an empty object and then calling setData.
            setData(data);
        }


        /**
         * Receives data1 from getItemData: one bracketed point list per line, joined by commas.
         */
        public void setData(String data){
            mGraphdata = data;
        }
        @JavascriptInterface
        public String getData(){
            return mGraphdata;
        }
        /**
         * Y when there are no points, otherwise empty.
         */
        public void setDataEmpty(String data){
            mDataEmpty = data;
        }
        @JavascriptInterface
        public String getDataEmpty(){
            return mDataEmpty;
        }
        /**
         * Receives kubun from getItemData, the bracketed list of axis labels with one entry per
         * row.
         */
        public void setLabel(String data){
            mGraphlabel = data;
        }
        @JavascriptInterface
        public String getLabel(){
            return mGraphlabel;
        }

        /**
         * Series names for up to four lines; after compaction, the slots without a line are empty.
         */
        public void setLabel1(String data){
            mGraphlabel1 = data;
        }
        @JavascriptInterface
        public String getLabel1(){
            return mGraphlabel1;
        }
        public void setLabel2(String data){
            mGraphlabel2 = data;
        }
        @JavascriptInterface
        public String getLabel2(){
            return mGraphlabel2;
        }
        public void setLabel3(String data){
            mGraphlabel3 = data;
        }
        @JavascriptInterface
        public String getLabel3(){
            return mGraphlabel3;
        }
        public void setLabel4(String data){
            mGraphlabel4 = data;
        }
        @JavascriptInterface
        public String getLabel4(){
            return mGraphlabel4;
        }

        /**
         * Series kinds, which getItemData only ever sets to empty strings.
         */
        public void setLabelKbn1(String data){
            mGraphlabelKbn1 = data;
        }
        @JavascriptInterface
        public String getLabelKbn1(){
            return mGraphlabelKbn1;
        }

        public void setLabelKbn2(String data){
            mGraphlabelKbn2 = data;
        }
        @JavascriptInterface
        public String getLabelKbn2(){
            return mGraphlabelKbn2;
        }

        public void setLabelKbn3(String data){
            mGraphlabelKbn3 = data;
        }
        @JavascriptInterface
        public String getLabelKbn3(){
            return mGraphlabelKbn3;
        }
        public void setLabelKbn4(String data){
            mGraphlabelKbn4 = data;
        }
        @JavascriptInterface
        public String getLabelKbn4(){
            return mGraphlabelKbn4;
        }


        /**
         * Width and height in pixels as decimal strings, set in setData to 92% of the WebView
         * area.
         */
        public void setWidth(String data){
            mGraphWidth = data;
        }
        @JavascriptInterface
        public String getWidth(){
            return mGraphWidth;
        }
        public void setHeight(String data){
            mGraphHeight = data;
        }
        @JavascriptInterface
        public String getHeight(){
            return mGraphHeight;
        }

        /**
         * getItemData blanks this after showing the title in mTxtmonth.
         */
        public void setTitle(String data){
            mGraphTitle = data;
        }
        @JavascriptInterface
        public String getTitle(){
            return mGraphTitle;
        }

        /* ウェブから戻り値をコール */
        public void setResult(String result){
            // 非同期処理
            mHandler.post(new Runnable(){
                public void run() {
                }
            });
        }
    }

    /**
     * 画面決定
     */
    @Override
    public void selectPet(){
        // Redraws for the pet now in FuncApp.mPet, which the query filters on, without moving the
        // date.
        setData(INICAL);
    }

}

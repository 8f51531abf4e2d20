/*
 * Shows bottom-anchored pickers in a PopupWindow over an activity: a year/month/day wheel for
 * birthdays, a province/city pair of wheels, a single wheel for heights, weights or jobs, a gender
 * sheet and two list sheets. Each show method inflates a layout, fills its wheels or list, and
 * wires OK and cancel handlers that pass the chosen string to CallBack.onSelect. Most then open
 * the window through initPopupWindow, while the birthday picker opens it directly; every picker
 * dims the activity to half opacity while shown. All pickers share the static pw_picker slot, and
 * dismissPopupWindow restores full opacity and clears that slot, so only the window shown last is
 * tracked. The date picker also keeps its wheels and label lists in static fields, which the
 * shared scroll listener and the OK handler read back.
 */
package cn.com.syrerel.modern.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.widgets.weelview.ArrayWheelAdapter;
import cn.com.syrerel.modern.widgets.weelview.OnWheelChangedListener;
import cn.com.syrerel.modern.widgets.weelview.OnWheelScrollListener;
import cn.com.syrerel.modern.widgets.weelview.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PopupWindowUtils {

    /**
     * The three date wheels sit in static fields so that the shared scroll listener, getDateTime
     * and initDay all reach the wheels of the date picker shown last.
     */
    private static WheelView wv_year;
    private static WheelView wv_month;
    private static WheelView wv_day;
    private static TextView btn_ok;
    private static TextView btn_cancel;
    /**
     * Last date built by getDateTime, as yyyy-MM-dd; the OK handler and calculateDate read it
     * after each rebuild.
     */
    private static String dateTime;
    /**
     * Label lists whose positions match the wheel indices: index 0 of yearList is "1900年", so a
     * year index turns back into a year by adding 1900, and month and day indices by adding 1.
     */
    private static List<String> yearList;
    private static List<String> monthList;
    private static List<String> dayList;
    /**
     * Window currently on screen; each show call replaces it and dismissPopupWindow sets it to
     * null.
     */
    public static PopupWindow pw_picker;
    //当前月份和日子，默认月份是从0开始
    private static int currentMonth;
    /**
     * Day of month, 1-based, so calculateDate uses currentDay - 1 as the day wheel index.
     */
    private static int currentDay;
    /**
     * Shared by all three date wheels: once a scroll settles it rebuilds the day list for the
     * chosen month, rebuilds dateTime, and moves the wheels back to today if the date lies in the
     * future.
     */
    private static OnWheelScrollListener onScrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        @Override
        public void onScrollingFinished(WheelView wheel, Context activity) {
            getDateTime();
            calculateDate(dateTime, activity);
        }
    };

    /**
     * Shows the date picker set to currentTime (yyyy-MM-dd), or to 1990-01-01 when currentTime is
     * empty. OK passes dateTime to callBack only when it is not after today; otherwise a toast
     * appears and the window stays open.
     */
    public static void showBirthdayPopupWindow(final Activity activity, String currentTime, boolean isClickOutsideDismiss, final CallBack callBack) {
        View localView = View.inflate(activity, R.layout.pw_datepicker, null);
        wv_year = (WheelView) localView.findViewById(R.id.year);
        wv_month = (WheelView) localView.findViewById(R.id.month);
        wv_day = (WheelView) localView.findViewById(R.id.day);
        btn_cancel = (TextView) localView.findViewById(R.id.btn_cancel);
        btn_ok = (TextView) localView.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the day list first so dateTime matches the wheels; year index 90, month
                // index 0 and day index 0 give "1990-01-01".
                getDateTime();
                //判断生日是否合理
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date begin = null;
                Date end = null;
                try {
                    begin = format.parse(dateTime);
                    end = format.parse(getCurrentDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Both dates are parsed at midnight with the same pattern, so between is 0 for
                // today and positive only for a later day; today is accepted.
                long between = (begin.getTime() - end.getTime());
                if (between > 0) { //生日大于今天
                    Toast.makeText(activity, "生日必须在今天之前哦", Toast.LENGTH_SHORT).show();
                } else {
                    callBack.onSelect(dateTime);
                    dismissPopupWindow(activity);
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupWindow(activity);
            }
        });
        // Must run after the findViewById calls above, because initWeelViewData writes to the
        // static wheels set there.
        initWeelViewData(currentTime);
        pw_picker = new PopupWindow(localView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置PopupWindow可触摸，点击不会消散
        pw_picker.setTouchable(true);
        //设置可以点击外部消散
        pw_picker.setOutsideTouchable(true);
        // 设置获取焦点，不设置获取不到焦点
        pw_picker.setFocusable(true);
        // A background drawable lets outside touches dismiss the window; the listener that
        // restores opacity is attached only in this branch here, while initPopupWindow always
        // attaches it.
        if (isClickOutsideDismiss) {
            pw_picker.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
            pw_picker.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setParentViewAlpha(1f, activity);
                    dismissPopupWindow(activity);
                }
            });
        }
        // 设置动画，从底部进入
        pw_picker.setAnimationStyle(R.style.FROM_BOTTOM_IN);
        // Dims the activity window to half opacity while the picker is up; dismissPopupWindow and
        // the dismiss listener set it back to 1.
        setParentViewAlpha(0.5f, activity);
        // Shown at once, whereas the pickers opened through initPopupWindow are posted with a 150
        // ms delay.
        pw_picker.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Fills the year wheel from 1900 to the current year, the month wheel 1 to 12 as cyclic, and
     * the day wheel for the current month, then selects the requested date. In 2024, yearList has
     * 125 entries and the last index is 124.
     */
    private static void initWeelViewData(String currentTime) {
        // 添加年份
        Calendar calendar = Calendar.getInstance();
        int curYear = calendar.get(Calendar.YEAR);
        yearList = new ArrayList<String>();
        for (int i = 1900; i <= curYear; i++) {
            yearList.add(i + "年");
        }
        String[] years = new String[yearList.size()];
        years = yearList.toArray(years);
        wv_year.setAdapter(new ArrayWheelAdapter<>(years, 5));
        wv_year.addScrollingListener(onScrollListener);

        // 添加月份
        monthList = new ArrayList<String>();
        for (int i = 1; i <= 12; i++) {
            monthList.add(i + "月");
        }
        String[] months = new String[monthList.size()];
        months = monthList.toArray(months);
        wv_month.setAdapter(new ArrayWheelAdapter<String>(months, 5));
        wv_month.setCyclic(true);
        wv_month.addScrollingListener(onScrollListener);

        //当前月份，默认月份是从0开始
        currentMonth = Calendar.getInstance().get(Calendar.MONTH);
        currentDay = Calendar.getInstance().get(Calendar.DATE);
        //获取年份的最后一个，和默认月份
        int year = yearList.size() - 1;
        int month = currentMonth + 1;
        // 添加日
        initDay(year, month);
        wv_day.setCyclic(true);
        wv_day.addScrollingListener(onScrollListener);
        //判断默认的时间
        if (!TextUtils.isEmpty(currentTime)) {
            // currentTime must be dash-separated year, month and day, since times[0], times[1] and
            // times[2] are read below.
            String[] times = currentTime.split("-");
            int yearIndex = getYearFromTime(times);
            wv_year.setCurrentItem(yearIndex);//取默认
            int monthIndex = getMonthFromTime(times);
            wv_month.setCurrentItem(monthIndex);
            // dayList is rebuilt for the year and month just selected before the day is looked up.
            initDay(yearIndex + 1900, monthIndex + 1);
            int dayIndex = getDayFromTime(times);
            wv_day.setCurrentItem(dayIndex);
        } else {
            //默认日期
            currentTime = "1990-01-01";
            String[] times = currentTime.split("-");
            int yearIndex = getYearFromTime(times);
            wv_year.setCurrentItem(yearIndex);//取默认
            int monthIndex = getMonthFromTime(times);
            wv_month.setCurrentItem(monthIndex);
            int dayIndex = getDayFromTime(times);
            wv_day.setCurrentItem(dayIndex);
        }
    }

    /**
     * Returns -1 when the year is outside 1900 to the current year, because indexOf finds no
     * matching label.
     */
    private static int getYearFromTime(String[] times) {
        String year = times[0];
        int yearIndex = yearList.indexOf(year + "年");
        return yearIndex;
    }

    /**
     * Drops one leading zero before matching: "03" becomes "3月" at index 2, and "11" matches "11月"
     * at index 10. Integer.parseInt of the first character throws NumberFormatException if it
     * isn't a digit.
     */
    private static int getMonthFromTime(String[] times) {
        String month = times[1].substring(0, 1);
        int monthIndex;
        if (Integer.parseInt(month) == 0) {
            String subMonth = times[1].substring(1);
            monthIndex = monthList.indexOf(subMonth + "月");
        } else {
            monthIndex = monthList.indexOf(times[1] + "月");
        }
        return monthIndex;
    }

    /**
     * Same leading-zero rule, matched against the current dayList: "09" becomes "9日" at index 8.
     */
    private static int getDayFromTime(String[] times) {
        String day = times[2].substring(0, 1);
        int dayIndex;
        if (Integer.parseInt(day) == 0) {
            String subDay = times[2].substring(1);
            dayIndex = dayList.indexOf(subDay + "日");
        } else {
            dayIndex = dayList.indexOf(times[2] + "日");
        }
        return dayIndex;
    }

    /**
     * 获取时间，格式为yyyy-MM-dd，保存到dateTime
     */
    private static void getDateTime() {

        //重新设置日
        int year = wv_year.getCurrentItem() + 1900;
        int month = wv_month.getCurrentItem() + 1;
        initDay(year, month);

        // 返回当前年月日以构造一个日期数据，如yyyy-MM-dd
        dateTime = new StringBuilder().append((wv_year.getCurrentItem() + 1900)).append("-")
                .append(((wv_month.getCurrentItem() + 1) < 10) ? "0" + (wv_month.getCurrentItem() + 1) : (wv_month
                        .getCurrentItem() + 1)).append("-")
                .append(((wv_day.getCurrentItem() + 1) < 10) ? "0" + (wv_day.getCurrentItem() + 1) : (wv_day
                        .getCurrentItem() + 1)).toString();
    }

    /**
     * 初始化一个月中的天数
     *
     * @param year
     * @param month
     */
    private static void initDay(int year, int month) {
        // Replaces the day adapter with labels 1 to daysInMonth. The wheel keeps its current index
        // unless it lies past the new last day, in which case the check below moves it to the 1st.
        int daysInMonth = getDay(year, month);
        // dayList is a fresh list on every call, so clear has nothing to remove.
        dayList = new ArrayList<String>();
        dayList.clear();
        for (int i = 1; i <= daysInMonth; i++) {
            dayList.add(i + "日");
        }
        String[] days = new String[dayList.size()];
        days = dayList.toArray(days);
        wv_day.setAdapter(new ArrayWheelAdapter<>(days, 5));

        //判断当前时间
        if (daysInMonth == 29) {
            int d = wv_day.getCurrentItem();
            if (d >= 29) {
                wv_day.setCurrentItem(0);
            }
        } else {
            if (daysInMonth < 31) {
                int d = wv_day.getCurrentItem();
                if (d >= daysInMonth) {
                    wv_day.setCurrentItem(0);
                }
            }
        }
    }

    /**
     * 获取一个月中的天数
     *
     * @param year
     * @param month
     * @return
     */
    private static int getDay(int year, int month) {
        // A year counts as leap when year % 4 is 0, except century years not divisible by 400.
        // This alone decides between 29 and 28 days in February.
        int day = 30;
        boolean flag = false;
        // Worked cases: 2000 is leap (divisible by 400), 1900 is not (a century year), 2024 is
        // leap, and 2023 gives year % 4 = 3, so not leap.
        switch (year % 4) {
            case 0:
                flag = year % 100 != 0 || year % 400 == 0;
                break;
            default:
                flag = false;
                break;
        }
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day = 31;
                break;
            case 2:
                day = flag ? 29 : 28;
                break;
            // Months 4, 6, 9 and 11 get 30 days here; any month outside 1 to 12 also falls through
            // to 30.
            default:
                day = 30;
                break;
        }
        return day;
    }

    /**
     * 计算日期差
     *
     * @param dateTime
     * @param activity
     */
    private static void calculateDate(String dateTime, Context activity) {
        //判断生日是否合理
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date end = null;
        Date begin = null;
        try {
            begin = format.parse(getCurrentDate());
            end = format.parse(dateTime);
            long between = (end.getTime() - begin.getTime());
            if (between > 0) { //生日大于今天
                Toast.makeText(activity, "生日必须在今天之前哦", Toast.LENGTH_SHORT).show();
                wv_year.setCurrentItem(yearList.size() - 1);
                wv_month.setCurrentItem(currentMonth);
                wv_day.setCurrentItem(currentDay - 1);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前日期
     *
     * @return
     */
    public static String getCurrentDate() {
        // Today in the device's default time zone, in the same pattern as dateTime, so both parse
        // alike for comparison.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        String dateTime = format.format(date);
        return dateTime;
    }

    /**
     * provinces and cityList run in parallel: cityList.get(i) holds the cities of provinces[i].
     * location is "province,city" or a bare province name; names that match nothing fall back to
     * index 0. The city wheel starts with the first province's cities.
     */
    public static void showLocationPopupWindow(final Activity activity, String[] provinces, final List<String[]> cityList, String location, boolean isClickOutsideDismiss, final CallBack callBack) {
        View locationView = View.inflate(activity, R.layout.pw_locationpicker, null);
        final WheelView wv_province = (WheelView) locationView.findViewById(R.id.wv_provine);
        final WheelView wv_city = (WheelView) locationView.findViewById(R.id.wv_city);
        TextView tv_cancel = (TextView) locationView.findViewById(R.id.tv_cancle);
        TextView tv_ok = (TextView) locationView.findViewById(R.id.tv_ok);
        //显示可见的列表数量
        wv_province.setVisibleItems(5);
        //设置循环
        wv_province.setCyclic(true);
        //设置适配器
        wv_province.setAdapter(new ArrayWheelAdapter<String>(provinces, 5));
        //城市显示可见的列表数量
        wv_city.setVisibleItems(5);
        //设置不循环
        wv_city.setCyclic(false);
        //设置适配器
        wv_city.setAdapter(new ArrayWheelAdapter<String>(cityList.get(0), 5));
        //默认显示
        if (!TextUtils.isEmpty(location)) {
            //不为空
            if (location.indexOf(",") != -1) {
                // location needs text on both sides of the comma, because locations[1] is read
                // below and split drops trailing empty strings.
                String[] locations = location.split(",");
                if (locations.length > 0) {
                    if (provinces != null && provinces.length > 0 && cityList != null && cityList.size() > 0) {
                        int provinceIndex = 0;
                        for (int i = 0; i < provinces.length; i++) {
                            String str = provinces[i];
                            if (locations[0].equals(str)) {
                                provinceIndex = i;
                                break;
                            }
                        }
                        wv_province.setCurrentItem(provinceIndex);
                        String[] citys = cityList.get(provinceIndex);
                        int cityIndex = 0;
                        if (citys != null && citys.length > 0) {
                            for (int i = 0; i < citys.length; i++) {
                                String str = citys[i];
                                if (locations[1].equals(str)) {
                                    cityIndex = i;
                                    break;
                                }
                            }
                            // The city wheel gets the saved province's cities only when that list
                            // is non-empty; otherwise it keeps the first province's list.
                            wv_city.setAdapter(new ArrayWheelAdapter<String>(citys, 5));
                            wv_city.setCurrentItem(cityIndex);
                        }
                    }
                }
            } else {
                //不包含逗号，说明是直辖市
                if (provinces != null && provinces.length > 0) {
                    int provinceIndex = 0;
                    for (int i = 0; i < provinces.length; i++) {
                        String str = provinces[i];
                        if (location.equals(str)) {
                            provinceIndex = i;
                            break;
                        }
                    }
                    wv_province.setCurrentItem(provinceIndex);
                    wv_city.setAdapter(new ArrayWheelAdapter<String>(cityList.get(provinceIndex), 5));
                    wv_city.setCurrentItem(0);
                }
            }
        }
        //添加监听
        wv_province.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                wv_city.setAdapter(new ArrayWheelAdapter<>(cityList.get(newValue)));
                wv_city.setCurrentItem(0);
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupWindow(activity);
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty city list or an empty city string yields the province alone; otherwise
                // the result is "province,city".
                int provincePosition = wv_province.getCurrentItem();
                String province = provinces[provincePosition];
                String[] citys = cityList.get(provincePosition);
                String location = "";
                if (citys.length == 0) {
                    location = province;
                } else {
                    String city = citys[wv_city.getCurrentItem()];
                    if (!"".equals(city)) {
                        location = province + "," + city;
                    } else {
                        location = province;
                    }
                }
                if (callBack != null) {
                    callBack.onSelect(location);
                }
                dismissPopupWindow(activity);
            }
        });
        initPopupWindow(isClickOutsideDismiss, locationView, activity);
    }

    /**
     * Shared by every picker except the birthday one: it builds a focusable full-width window,
     * attaches a dismiss listener that restores opacity, dims the activity at once, and shows the
     * window 150 ms later unless the activity is finishing. The dimming is already visible during
     * that delay.
     */
    private static void initPopupWindow(boolean isClickOutsideDismiss, View locationView, final Activity activity) {
        pw_picker = new PopupWindow(locationView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置PopupWindow可触摸，点击不会消散
        pw_picker.setTouchable(true);
        //设置可以点击外部消散
        pw_picker.setOutsideTouchable(true);
        // 设置获取焦点，不设置获取不到焦点
        pw_picker.setFocusable(true);
        if (isClickOutsideDismiss) {
            pw_picker.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
        }
        pw_picker.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity however the window closes, including outside touches and
                // the back key.
                setParentViewAlpha(1f, activity);
                dismissPopupWindow(activity);
            }
        });
        // 设置动画，从底部进入
        pw_picker.setAnimationStyle(R.style.FROM_BOTTOM_IN);
        setParentViewAlpha(0.5f, activity);
        // new Handler() binds to the calling thread's looper, so these show methods must run on a
        // thread with a looper, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips showing when the activity started finishing during the 150 ms delay.
                if (activity.isFinishing()) {
                    return;
                }
                pw_picker.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
        }, 150);
    }

    /**
     * List overloads copy into an array and forward; the height, weight and job pickers all end in
     * the same single-wheel picker and differ only in their data.
     */
    public static void showHeightPopupWindow(Activity activity, List<String> heights, String defaultHeight, boolean isClickOutsideDismiss, CallBack callBack) {
        String[] heightArr = new String[heights.size()];
        showHeightPopupWindow(activity, heights.toArray(heightArr), defaultHeight, isClickOutsideDismiss, callBack);
    }

    public static void showHeightPopupWindow(Activity activity, String[] heights, String defaultHeight, boolean isClickOutsideDismiss, CallBack callBack) {
        showSingleWheelViewPopupWindow(activity, heights, defaultHeight, isClickOutsideDismiss, callBack);
    }

    public static void showWeightPopupWindow(Activity activity, List<String> weights, String defaultWeight, boolean isClickOutsideDismiss, CallBack callBack) {
        String[] weightArr = new String[weights.size()];
        showWeightPopupWindow(activity, weights.toArray(weightArr), defaultWeight, isClickOutsideDismiss, callBack);
    }

    public static void showWeightPopupWindow(Activity activity, String[] weights, String defaultWeight, boolean isClickOutsideDismiss, CallBack callBack) {
        showSingleWheelViewPopupWindow(activity, weights, defaultWeight, isClickOutsideDismiss, callBack);
    }

    public static void showJobPopupWindow(Activity activity, List<String> weights, String defaultWeight, boolean isClickOutsideDismiss, CallBack callBack) {
        String[] weightArr = new String[weights.size()];
        showPopupPopupWindow(activity, weights.toArray(weightArr), defaultWeight, isClickOutsideDismiss, callBack);
    }

    public static void showPopupPopupWindow(Activity activity, String[] weights, String defaultWeight, boolean isClickOutsideDismiss, CallBack callBack) {
        showSingleWheelViewPopupWindow(activity, weights, defaultWeight, isClickOutsideDismiss, callBack);
    }

    /**
     * Selects the first entry equal to defaultValue; if none matches, the wheel keeps its initial
     * item. OK returns the entry under the wheel.
     */
    private static void showSingleWheelViewPopupWindow(final Activity activity, final String[] contents, String defaultValue, boolean isClickOutsideDismiss, final CallBack callBack) {
        View heightView = View.inflate(activity, R.layout.pw_single_wheelview, null);
        final WheelView wv_single = (WheelView) heightView.findViewById(R.id.wv_single);
        TextView tv_cancel = (TextView) heightView.findViewById(R.id.tv_cancle);
        TextView tv_ok = (TextView) heightView.findViewById(R.id.tv_ok);
        //显示可见的列表数量
        wv_single.setVisibleItems(5);
        //设置不循环
        wv_single.setCyclic(false);
        //设置适配器
        wv_single.setAdapter(new ArrayWheelAdapter<String>(contents, 5));
        //默认选择
        if (!TextUtils.isEmpty(defaultValue)) {
            int index = 0;
            for (String content : contents) {
                if (content.equals(defaultValue)) {
                    wv_single.setCurrentItem(index);
                    break;
                }
                index++;
            }
        } else {
            //默认选中第四个（下标3）
            wv_single.setCurrentItem(3);
        }

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupWindow(activity);
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel is not cyclic, so its current item indexes into contents.
                String selection = contents[wv_single.getCurrentItem()];
                if (callBack != null) {
                    callBack.onSelect(selection);
                }
                dismissPopupWindow(activity);
            }
        });
        initPopupWindow(isClickOutsideDismiss, heightView, activity);
    }

    /**
     * Changes the alpha of the whole activity window, which serves as a dim backdrop: 0.5 while a
     * picker shows, 1 afterwards.
     */
    private static void setParentViewAlpha(float alpha, Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    /**
     * Acts only while a window is showing; it nulls pw_picker, so later calls do nothing until the
     * next show.
     */
    private static void dismissPopupWindow(Activity activity) {
        if (pw_picker != null && pw_picker.isShowing()) {
            setParentViewAlpha(1f, activity);
            pw_picker.dismiss();
            pw_picker = null;
        }
    }

    /**
     * Returns the trimmed text of the tapped label, so the value is whatever the layout displays.
     */
    public static void showGenderPopupWindow(final Activity activity, boolean isClickOutsideDismiss, final CallBack callback) {
        View view = LayoutInflater.from(activity).inflate(R.layout.pw_gender, null);
        final TextView tv_man = (TextView) view.findViewById(R.id.tv_man);
        final TextView tv_woman = (TextView) view.findViewById(R.id.tv_woman);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    String content = tv_man.getText().toString().trim();
                    callback.onSelect(content);
                }
                dismissPopupWindow(activity);
            }
        });
        tv_woman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    String content = tv_woman.getText().toString().trim();
                    callback.onSelect(content);
                }
                dismissPopupWindow(activity);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupWindow(activity);
            }
        });
        initPopupWindow(isClickOutsideDismiss, view, activity);
    }

    /**
     * Tapping a row returns datas.get(position) and closes the window.
     */
    public static void showSingleListViewPopupWindow(final Activity activity, final List<String> datas, boolean isClickOutsideDismiss, final CallBack callback) {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_popwin_listview, null);
        ListView lv_data = (ListView) view.findViewById(R.id.lv_data);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        SingleWheelViewAdapter adapter = new SingleWheelViewAdapter(activity, datas);
        lv_data.setAdapter(adapter);
        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (callback != null) {
                    String content = datas.get(position);
                    callback.onSelect(content);
                }
                dismissPopupWindow(activity);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupWindow(activity);
            }
        });
        initPopupWindow(isClickOutsideDismiss, view, activity);
    }


    /**
     * strs is wrapped as a fixed-size list; each row is centered, and colors[i] is applied to row
     * i only when i lies inside the colors array, so later rows keep the default color.
     */
    public static void showSingleListViewPopupWindow(final Activity activity, final String[] strs, final int[] colors, boolean isClickOutsideDismiss, final CallBack callback) {

        View view = LayoutInflater.from(activity).inflate(R.layout.layout_popwin_listview, null);
        ListView listView = (ListView) view
                .findViewById(R.id.lv_data);
        TextView cancelTv = (TextView) view
                .findViewById(R.id.tv_cancel);

        final List<String> datas = Arrays.asList(strs);
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, datas) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) super.getView(position, convertView, parent);
                textView.setGravity(Gravity.CENTER);
                if (colors != null && colors.length > 0 && position < colors.length && position >= 0) {
                    textView.setTextColor(colors[position]);
                }

                return textView;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (callback != null) {
                    String content = datas.get(position);
                    callback.onSelect(content);
                }
                dismissPopupWindow(activity);
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupWindow(activity);
            }
        });
        initPopupWindow(isClickOutsideDismiss, view, activity);
    }


    /**
     * Receives the selected string from every picker, whether a date, a location, a wheel entry or
     * a list row, despite the parameter name.
     */
    public interface CallBack {
        public void onSelect(String time);
    }
}

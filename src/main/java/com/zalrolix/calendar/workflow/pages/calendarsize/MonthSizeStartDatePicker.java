/*
 * Month-and-year picker shown as a two-column grid of months covering maxYearSize years from the
 * server's current year. It also has a year header, arrows, a title for the chosen start month,
 * and a done button. The adapter holds the selected year and month. Item taps, arrows, scrolling
 * and setSelectedStartDate all write those fields and the adapter's currentCalendar, then redraw
 * the grid and title. Callers read the result through getSelectedStartDate, usually from the
 * OnDoneClickListener, which must be set separately.
 */
package com.zalrolix.calendar.workflow.pages.calendarsize;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.alnoro.wrenda.commonlibrary.model.COUNTRY;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.calendar.databinding.MonthItemBinding;
import com.zalrolix.calendar.databinding.MonthSizeDatePickerBinding;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.view.MonthYearSnapHelper;
import com.zalrolix.fpie.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MonthSizeStartDatePicker extends FrameLayout {

  /**
   * Read once when the class loads, so later preference changes do not resize an open grid.
   */
  public static final int maxYearSize = CALDeveloperPreferences.getSelectorMaxYearSize();

  public final SimpleDateFormat dateFormat;

  public MonthSizeDatePickerBinding binding;

  public MonthsAdapter adapter;

  /**
   * Server-based calendar taken at construction. Its year is offset 0 of the grid and drives the
   * scroll math and arrow limits.
   */
  public final Calendar calendar;

  public OnDoneClickListener onDoneClickListener;

  public interface OnItemClickListener {
    void onItemClicked(Calendar date);
  }

  public MonthSizeStartDatePicker(Context context) {
    super(context);
    dateFormat = new SimpleDateFormat(
      "MMMM yyyy",
      Localize.isAT() ? COUNTRY.COUNTRY_DE.locale : getCurrentLocale()
    );
    calendar = getServerCalendar();
    // init formats the title right away, so dateFormat must be assigned before it runs.
    init(context);
  }

  public MonthSizeStartDatePicker(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    dateFormat = new SimpleDateFormat(
      "MMMM yyyy",
      Localize.isAT() ? COUNTRY.COUNTRY_DE.locale : getCurrentLocale()
    );
    calendar = getServerCalendar();
    init(context);
  }

  public MonthSizeStartDatePicker(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    dateFormat = new SimpleDateFormat(
      "MMMM yyyy",
      Localize.isAT() ? COUNTRY.COUNTRY_DE.locale : getCurrentLocale()
    );
    calendar = getServerCalendar();
    init(context);
  }

  private static Locale getCurrentLocale() {
    // SA builds take the locale from the app's country; others ask the locale manager for the
    // current country's locale.
    if (AppInfo.isSAApp()) {
      return AppInfo.getCountry().locale;
    } else {
      return AppInfo.getLocaleManager().getCurrentCountry().currentLocale;
    }
  }

  /**
   * 获取当前选中年月对应的日期
   */
  @NonNull
  private Date getCurrentSelectedDate() {
    // Day is set to 1 before year and month so that, e.g., the 31st moved into a 30-day month
    // cannot roll over into the next month.
    Date currentDate = new Date();
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(currentDate);
    calendar.set(Calendar.DAY_OF_MONTH, 1);
    calendar.set(Calendar.YEAR, adapter.selectedYear);
    calendar.set(Calendar.MONTH, adapter.selectedMonth);
    return calendar.getTime();
  }

  /**
   * 获取基于服务器时间戳的日历
   */
  public static Calendar getServerCalendar() {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeZone(TimeZone.getDefault());
    long timestamp = AppInfo.getServerTimeStamp();
    // A timestamp of 0 or less means no server time is known, so the device clock is kept.
    if (timestamp > 0) {
      calendar.setTimeInMillis(timestamp);
    }
    return calendar;
  }

  public final void init(Context context) {
    binding = MonthSizeDatePickerBinding.inflate(LayoutInflater.from(context), this, true);
    // The title starts from the default start date. The adapter's selection starts at the device's
    // current month until setSelectedStartDate runs.
    setTitleDate(generateDefaultStartDate());
    adapter = new MonthsAdapter(dateFormat);
    adapter.itemClickListener =
      date -> {
        // A tapped month becomes the selection, and every cell is redrawn so only the new one
        // shows as selected.
        int year = date.get(Calendar.YEAR);
        int month = date.get(Calendar.MONTH);
        adapter.selectedYear = year;
        adapter.currentCalendar.set(Calendar.YEAR, year);
        adapter.selectedMonth = month;
        adapter.currentCalendar.set(Calendar.MONTH, month);
        adapter.notifyDataSetChanged();
        setTitleDate(date.getTime());
      };
    binding.monthsRecyclerView.setAdapter(adapter);

    // Two columns, so each year's 12 months fill six rows.
    GridLayoutManager layoutManager = new GridLayoutManager(binding.monthsRecyclerView.getContext(), 2);
    binding.monthsRecyclerView.setLayoutManager(layoutManager);
    binding.monthsRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

    new MonthYearSnapHelper().attachToRecyclerView(binding.monthsRecyclerView);
    binding.monthsRecyclerView.addOnScrollListener(
      new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
          int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
          // Twelve cells per year, so position / 12 is the year offset; e.g. position 26 is offset
          // 2.
          int year = calendar.get(Calendar.YEAR) + (firstVisibleItem / 12);
          // The first visible cell cannot reach the last year's opening rows at the end of the
          // list. Cells from (maxYearSize - 1) * 12 - 2 on therefore count as the last year; e.g.
          // with maxYearSize 3 that is cell 22, the last row of offset 1.
          if (firstVisibleItem >= (maxYearSize - 1) * 12 - 2) {
            year = year + 1;
          }
          int maxYear = calendar.get(Calendar.YEAR) + maxYearSize - 1;
          if (year > maxYear) {
            year = maxYear; // 限制在最大年份
          }
          // Only a real year change calls setCurrentYear, since that also resets the selected
          // month.
          if (year != adapter.selectedYear) {
            setCurrentYear(year);
          }
        }
      }
    );

    // The header starts from the device clock's year; updateYear later replaces it with the
    // selected year.
    int currentYear = Calendar.getInstance().get(Calendar.YEAR);
    SpannableString yearSpan = new SpannableString(String.valueOf(currentYear));
    binding.yearTextView.setMovementMethod(LinkMovementMethod.getInstance());
    binding.yearTextView.setText(yearSpan);

    binding.doneButton.setOnClickListener(
      v -> {
        if (onDoneClickListener != null) {
          onDoneClickListener.onDone();
        }
      }
    );

    // 设置左右箭头点击监听
    binding.leftArrowLayout.setOnClickListener(new PickerClickListener(this, 0));
    // PickerClickListener reads this picker's adapter and calendar; type 0 scrolls back a year and
    // type 1 forward.
    binding.rightArrowLayout.setOnClickListener(new PickerClickListener(this, 1));
  }

  public static Date getNextMonthStartDate() {
    // Day and time of the server calendar are kept. E.g. March gives April, November gives January
    // of next year, and January or February give January of the current year.
    Calendar calendar = getServerCalendar();
    int currentMonth = calendar.get(Calendar.MONTH);
    // 如果是 10/11/12 月，下个月应该从明年的 1 月开始
    if (currentMonth >= Calendar.OCTOBER && currentMonth <= Calendar.DECEMBER) {
      calendar.add(Calendar.YEAR, 1); // 跳到明年
      calendar.set(Calendar.MONTH, Calendar.JANUARY); // 设置为 1 月
    } else if (currentMonth <= Calendar.FEBRUARY) {
      // 如果当前是 1 月 或 2 月，则默认设置为 1 月
      calendar.set(Calendar.MONTH, Calendar.JANUARY);
    } else {
      // 其他正常情况，只需加一个月
      calendar.add(Calendar.MONTH, 1);
    }
    return calendar.getTime();
  }

  public static Date generateDefaultStartDate() {
    // A configured start month in yyyy-MM form takes precedence; an empty or unparsable value
    // falls back to next month's start date, logging the parse failure.
    String dateStr = CALDeveloperPreferences.getCalendarStartMonth();
    if (!TextUtils.isEmpty(dateStr)) {
      try {
        // Locale.US keeps parsing independent of the device locale; the result is the first of
        // that month at midnight in the default zone.
        return new java.text.SimpleDateFormat("yyyy-MM", Locale.US).parse(dateStr);
      } catch (Exception e) {
        LoggerUtil.logException(e);
        return getNextMonthStartDate();
      }
    } else {
      return getNextMonthStartDate();
    }
  }

  // 滚动切换年份：当前年份选中下个月（最多到 12 月），其他年份选中 1 月
  private void setCurrentYear(int year) {
    if (year == calendar.get(Calendar.YEAR)) {
      int month = calendar.get(Calendar.MONTH);
      if (month < Calendar.DECEMBER) {
        month++;
      }
      adapter.selectedMonth = month;
      adapter.currentCalendar.set(Calendar.MONTH, month);
    } else {
      adapter.selectedMonth = Calendar.JANUARY;
      adapter.currentCalendar.set(Calendar.MONTH, Calendar.JANUARY);
    }
    // The title is built after updateYear because getCurrentSelectedDate reads
    // adapter.selectedYear, which updateYear sets.
    updateYear(year);
    setTitleDate(getCurrentSelectedDate());
  }

  /**
   * Sets the header, the selected year and the adapter calendar's year, and redraws the grid; the
   * selected month is left unchanged.
   */
  public final void updateYear(int year) {
    SpannableString yearSpan = new SpannableString(String.valueOf(year));
    binding.yearTextView.setText(yearSpan);
    adapter.selectedYear = year;
    adapter.currentCalendar.set(Calendar.YEAR, year);
    adapter.notifyDataSetChanged();

    // Arrows at the first and last grid years use INVISIBLE, which keeps their layout space so the
    // header does not shift.
    int minYear = calendar.get(Calendar.YEAR);
    int maxYear = calendar.get(Calendar.YEAR) + maxYearSize - 1;

    // 控制左箭头：如果是起始年份，则隐藏（View.INVISIBLE），否则显示
    binding.leftArrowLayout.setVisibility(year == minYear ? View.INVISIBLE : View.VISIBLE);

    // 控制右箭头：如果是结束年份，则隐藏，否则显示
    binding.rightArrowLayout.setVisibility(year == maxYear ? View.INVISIBLE : View.VISIBLE);
  }

  public final void setTitleDate(Date date) {
    String startDateMonthYear = dateFormat.format(date);
    // Only the first character is uppercased, so a month name the locale writes in lower case
    // starts with a capital.
    startDateMonthYear =
      startDateMonthYear.substring(0, 1).toUpperCase() + startDateMonthYear.substring(1);

    String startDateLabel = String.format(
      MonthSizeStartDatePicker.this.getResources().getString(R.string.cal_TXT_START_DATE_LEN),
      startDateMonthYear
    );
    SpannableString spannableString = new SpannableString(startDateLabel);
    ForegroundColorSpan whiteColorSpan = new ForegroundColorSpan(Color.BLACK);
    StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

    // The black, bold styling covers the label up to and including its first colon. Without a
    // colon, indexOf gives -1 and both spans run from 0 to 0, so nothing is styled.
    spannableString.setSpan(
      whiteColorSpan,
      0,
      startDateLabel.indexOf(":") + 1,
      Spannable.SPAN_INCLUSIVE_EXCLUSIVE
    );
    spannableString.setSpan(
      boldSpan,
      0,
      startDateLabel.indexOf(":") + 1,
      Spannable.SPAN_INCLUSIVE_EXCLUSIVE
    );

    binding.startDateTextView.setText(spannableString);
    // Centering applies only to the CalendarApp build.
    if (AppInfo.getAppName() == APP_NAME.CalendarApp) {
      binding.startDateTextView.setGravity(Gravity.CENTER);
    }
  }

  public Calendar getSelectedStartDate() {
    // Built from a cleared calendar, so the result is midnight on day 1 of the selected month,
    // with no time carried over.
    Calendar selectedDate = Calendar.getInstance();
    selectedDate.clear();
    selectedDate.set(Calendar.YEAR, adapter.selectedYear);
    selectedDate.set(Calendar.MONTH, adapter.selectedMonth);
    selectedDate.set(Calendar.DAY_OF_MONTH, 1);
    return selectedDate;
  }

  public static class MonthViewHolder extends RecyclerView.ViewHolder {

    public TextView textView;

    public MonthViewHolder(@NonNull View itemView) {
      super(itemView);
    }
  }

  public static class MonthsAdapter extends RecyclerView.Adapter<MonthViewHolder> {

    /**
     * Grid start, cut to day 1 of the server month in the constructor; its year plus position / 12
     * gives each cell's year.
     */
    public final Calendar baseCalendar = getServerCalendar();
    public final Calendar currentCalendar = Calendar.getInstance(); // 记录当前选中的年份和月份
    /**
     * Months before this server month are drawn as not activated.
     */
    public final Calendar todayCalendar = getServerCalendar();
    /**
     * Last enabled month: the configured selector max month in the grid's last year.
     */
    public final Calendar maxCalendar;
    public SimpleDateFormat dateFormat;
    public OnItemClickListener itemClickListener;

    public int selectedYear;
    public int selectedMonth;

    public MonthsAdapter(SimpleDateFormat simpleDateFormat) {
      int maxYear = getServerCalendar().get(Calendar.YEAR) + maxYearSize - 1;
      maxCalendar = Calendar.getInstance();
      maxCalendar.clear();
      maxCalendar.set(Calendar.YEAR, maxYear);
      int maxMonth = CALDeveloperPreferences.getSelectorMaxMonth();
      maxCalendar.set(Calendar.MONTH, maxMonth);
      maxCalendar.set(Calendar.DAY_OF_MONTH, 1);

      // Selection starts at the device's current year and month, read before currentCalendar is
      // cleared below.
      selectedYear = currentCalendar.get(Calendar.YEAR);
      selectedMonth = currentCalendar.get(Calendar.MONTH);

      dateFormat = null;

      // Year and month are saved before clear() so baseCalendar keeps only those, at day 1.
      int intV = baseCalendar.get(Calendar.YEAR);
      int intM = baseCalendar.get(Calendar.MONTH);
      baseCalendar.clear();
      baseCalendar.set(Calendar.YEAR, intV);
      baseCalendar.set(Calendar.MONTH, intM);
      baseCalendar.set(Calendar.DAY_OF_MONTH, 1);

      currentCalendar.clear();
      currentCalendar.set(Calendar.DAY_OF_MONTH, 1);
      dateFormat = simpleDateFormat;
    }

    @NonNull
    @Override
    public final MonthViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      MonthItemBinding monthItemBinding = MonthItemBinding.inflate(inflater, parent, false);
      MonthViewHolder holder = new MonthViewHolder(monthItemBinding.root);
      holder.textView = monthItemBinding.root;
      if (AppInfo.getAppName() == APP_NAME.CalendarApp) {
        holder.textView.setBackgroundResource(R.drawable.cal_bg_month_size_v2);
      }
      return holder;
    }

    /**
     * 绑定更新月份
     */
    @Override
    public final void onBindViewHolder(@NonNull MonthViewHolder holder, int position) {
      // E.g. position 14 gives year offset 1 and month index 2, the third month of the next year.
      int year = baseCalendar.get(Calendar.YEAR) + (position / 12);
      int month = position % 12;

      Calendar date = Calendar.getInstance();
      date.clear();
      date.set(Calendar.YEAR, year);
      date.set(Calendar.MONTH, month);
      date.set(Calendar.DAY_OF_MONTH, 1);

      boolean isSelected = year == selectedYear && month == selectedMonth;
      holder.textView.setSelected(isSelected);

      // year * 100 + month gives one comparable key per month, e.g. month 11 of year Y is Y*100 +
      // 11. Months past maxCalendar are disabled.
      boolean isEnabled =
        ((date.get(Calendar.YEAR) * 100) + date.get(Calendar.MONTH)) <=
        ((maxCalendar.get(Calendar.YEAR) * 100) + maxCalendar.get(Calendar.MONTH));
      // Activated means within range and not before today's month; past months stay enabled but
      // are not activated.
      boolean isForward =
        ((date.get(Calendar.YEAR) * 100) + date.get(Calendar.MONTH)) >=
        ((todayCalendar.get(Calendar.YEAR) * 100) + todayCalendar.get(Calendar.MONTH));
      holder.textView.setActivated(isForward && isEnabled);
      holder.textView.setEnabled(isEnabled);
      Locale currentLocale;
      if (AppInfo.isSAApp()) {
        currentLocale = AppInfo.getCountry().locale;
      } else {
        currentLocale = AppInfo.getLocaleManager().getCurrentCountry().currentLocale;
      }
      holder.textView.setText(
        dateFormat.format(date.getTime()).toUpperCase(currentLocale)
      );
      // The cell's Date is kept as its tag so the click handler can rebuild the Calendar without
      // the position.
      holder.textView.setTag(date.getTime());

      holder.textView.setOnClickListener(
        v -> {
          if (itemClickListener != null) {
            Date dateValue = (Date) v.getTag();
            Calendar selectedDate = Calendar.getInstance();
            selectedDate.setTime(dateValue);
            itemClickListener.onItemClicked(selectedDate);
          }
        }
      );
    }

    @Override
    public final int getItemCount() {
      Calendar currentCalendar = Calendar.getInstance();
      // getMaximum(MONTH) + 1 is 12 for the Gregorian calendar, so the grid has 12 * maxYearSize
      // cells.
      int numberOfMonthsPerYear = currentCalendar.getMaximum(Calendar.MONTH) + 1;
      int totalItems = numberOfMonthsPerYear * maxYearSize;
      return totalItems;
    }
  }

  public interface OnDoneClickListener {
    void onDone();
  }

  public void setOnDoneClickListener(OnDoneClickListener listener) {
    this.onDoneClickListener = listener;
  }

  /**
   * Applies a preselected month, refreshes title and header, and then scrolls to that year's first
   * cell.
   */
  public void setSelectedStartDate(Calendar calendar) {
    int selectedYear = calendar.get(Calendar.YEAR);
    adapter.selectedYear = selectedYear;
    adapter.currentCalendar.set(Calendar.YEAR, selectedYear);
    int selectedMonth = calendar.get(Calendar.MONTH);
    adapter.selectedMonth = selectedMonth;
    adapter.currentCalendar.set(Calendar.MONTH, selectedMonth);
    adapter.notifyDataSetChanged();
    setTitleDate(calendar.getTime());
    updateYear(calendar.get(Calendar.YEAR));

    // E.g. a year one after the grid's base year scrolls to position 12.
    int position = (adapter.selectedYear - this.calendar.get(Calendar.YEAR)) * 12;
    binding.monthsRecyclerView.scrollToPosition(position);
  }
}

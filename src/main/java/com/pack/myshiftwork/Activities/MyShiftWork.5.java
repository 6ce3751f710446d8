package com.pack.myshiftwork.Activities;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.PopupMenu;
import com.pack.myshiftwork.R;
import model.Shift;
import database.DateDao;
import app.ads.AppPreferences;
import app.ads.LoginPreferences;
import app.util2.AppUtils;
import app.util2.BackupHelper;
import app.util2.ViewUtils;
import banner.AdBanner;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import w1.g_2;

/**
 * Activity for the shift calendar. Most state is static so the static helpers and anonymous
 * listeners can reach it without an instance. appContext is cast to Activity in several places, so
 * it must hold this activity and not the application context.
 */
public class MyShiftWork extends BaseAppCompatActivity implements GestureOverlayView.OnGesturePerformedListener,
		g_2 {

	/**
	 * selectedMonth is zero-based, like Calendar.MONTH; it is taken from a cell tag's month minus
	 * one.
	 */
	private static int selectedDay;
	private static int selectedMonth;
	private static int selectedYear;
	private static DayCell dayCell;
	private static DayCellLayout[] dayCells;
	/**
	 * One-based, compared directly against the month part of a cell tag.
	 */
	public static int currentMonth;
	public static String currentDate;
	private static LinearLayout[] weekRowLayouts;
	private static TextView[] cellLabels;
	private static TextView[] dayLabels2;
	static String pendingDate;
	private static TextView[] dateLabels;
	private static TextView[] eventLabels;
	public static int patternType;
	private static TextView[] headerLabels;
	public static Context appContext;
	private static TextView[] shiftLabels;
	private static LinearLayout[] headerLayouts;
	public static DateDao shiftDatabase2;
	private static Drawable savedBackground;
	private static RelativeLayout[] cellLayouts2;
	private static String focusedDate;
	private static AppPreferences appSettings;
	private static String currentDate2;
	private static LinearLayout searchLayout;
	private static String focusedEditText;
	private static ListView shiftListView;
	private static TextView titleView;
	private static String[] dayLabels3;
	private static List<Shift> trades;
	private static AlertDialog.Builder dialogBuilder;
	private static AlertDialog shareDialog;
	private static AlertDialog actionDialog;
	public static int selectedPosition;
	private static int dayCellsNo;
	private static boolean dialogOpen;
	private static String[] weekDayNames;
	private static AlertDialog.Builder alertBuilder;
	private static SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMMM yyyy");
	private static int focusedDay = 0;
	/**
	 * Starts FALSE; a backup is requested after a trade name is saved only when this is true.
	 */
	private static Boolean backupAvailable = Boolean.FALSE;
	String currentTag;
	AdBanner adManager;

	View.OnClickListener pdfShareListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AppUtils.logFirebaseEvent(appContext, "MyShiftWorkSharePDF", "MyShiftWorkSharePDF", "MyShiftWorkSharePDF");
			onExportChoice(2); // index 2 = PDF
		}
	};

	View.OnClickListener screenshotShareListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AppUtils.logFirebaseEvent(appContext, "MyShiftWorkShareScreeshot", "MyShiftWorkShareScreeshot", "MyShiftWorkShareScreeshot");
			onExportChoice(1); // index 1 = Screenshot
		}
	};

	/**
	 * setWillNotDraw(false) is needed because a ViewGroup skips onDraw by default, and the border
	 * would never be drawn.
	 */
	public static class DayCell extends RelativeLayout {
		Context context;
		int cellHeight = 0, cellWidth = 0;

		public DayCell(Context context) {
			super(context);
			this.context = context;
			this.setWillNotDraw(false);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setColor(Color.DKGRAY);
			borderPaint.setStrokeWidth(1);
			getLocalVisibleRect(visibleRect);
			// Density 0 turns off density scaling, so the 1px stroke stays one physical pixel.
			canvas.setDensity(0);
			canvas.drawRect(visibleRect, borderPaint);
			// Both sizes stay 0 until the cell has been drawn at least once.
			cellHeight = visibleRect.height();
			cellWidth = visibleRect.width();
		}
	}

	public static void initDatabase() {
		shiftDatabase2 = new DateDao(appContext);
	}

	/**
	 * Listeners attach to whatever dayCell holds now, so the caller must set dayCell before each
	 * call. For a tag whose month part is 3 and day part is 15, selectedMonth becomes 2 and
	 * focusedDay becomes 15.
	 */
	private static void setupCellListeners() {
		// a cell's tag holds its date as year-month-day
		dayCell.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// There is only one saved slot, which assumes a single focused cell at a time;
					// it is restored when focus is lost.
					savedBackground = v.getBackground();
					String[] tempDate = AppUtils.splitString(
							((DayCell) v).getTag().toString(), "-");
					// The highlight is skipped when pendingDate equals currentDate2.
					if(!pendingDate.equals(currentDate2)) {
						((DayCell) v).setBackgroundResource(R.drawable.backover);
					}
					focusedDay = Integer.parseInt(tempDate[2]);
					selectedYear = Integer.parseInt(tempDate[0]);
					selectedMonth = Integer.parseInt(tempDate[1]) - 1;
					// Cells of the shown month keep full opacity. Cells from other months get a
					// zero-length animation held by fillAfter, which leaves them at 20% alpha.
					if (Integer.parseInt(tempDate[1]) == currentMonth) {
						return;
					}
					Animation animation = new AlphaAnimation(0.2f, 0.2f);
					animation.setDuration(0);
					animation.setFillAfter(true);
					((DayCell) v).startAnimation(animation);

				} else {
					((DayCell) v).setBackgroundDrawable(savedBackground);
					// Focus loss restores the background and reapplies the 20% dim to cells
					// outside the shown month.
					if (Integer
							.parseInt(AppUtils.splitString(
									((DayCell) v).getTag().toString(), "-")[1]) == currentMonth) {
						return;
					}
					Animation animation = new AlphaAnimation(0.2f, 0.2f);
					animation.setDuration(0);
					animation.setFillAfter(true);
					((DayCell) v).startAnimation(animation);
				}
			}

		});

		dayCell.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					DayCell temp = (DayCell) v;
					temp.requestFocus();
					String[] tempDate = AppUtils.splitString(
							((DayCell) v).getTag().toString(), "-");
					focusedDay = Integer.parseInt(tempDate[2]);
					selectedYear = Integer.parseInt(tempDate[0]);
					selectedMonth = Integer.parseInt(tempDate[1]) - 1;
					Calendar temp1 = Calendar.getInstance();
					temp1.set(Calendar.DATE, focusedDay);
					temp1.set(Calendar.MONTH, selectedMonth);
					temp1.set(Calendar.YEAR, selectedYear);
					openDayActions(appContext, ((DayCell) v).getTag().toString());
				}
				// Returning false leaves the touch unconsumed, so the long-click handler still
				// runs.
				return false;
			}
		});

		dayCell.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				// A long press rebinds the static dayCell to the pressed cell.
				dayCell = ((DayCell) v);
				String[] tempDate = AppUtils.splitString(
						((DayCell) v).getTag().toString(), "-");

				boolean focus = ((DayCell) v).isFocused();

				focusedDay = Integer.parseInt(tempDate[2]);
				selectedYear = Integer.parseInt(tempDate[0]);
				selectedMonth = Integer.parseInt(tempDate[1]) - 1;
				((DayCell) v).requestFocus();
				// Shifts are loaded before the dialog opens. The dialogOpen check stops a second
				// date dialog from stacking on an open one.
				loadShifts();

				if(!dialogOpen) {
					showDateDialog(appContext, ((DayCell) v).getTag().toString());
				}

				return false;
			}
		});

	}

	/**
	 * Any exception is printed and the dialog is not shown. Every button runs its action and then
	 * dismisses the shared actionDialog.
	 */
	private static void showViewOptionsDialog() {
		try {

			dialogBuilder = isDarkModeActive()?
					new AlertDialog.Builder(appContext, R.style.AlertDialogDarkTheme):
					new AlertDialog.Builder(appContext);
			actionDialog = dialogBuilder.create();
			LayoutInflater li = LayoutInflater.from(appContext);
			View view = li.inflate(R.layout.dialog_select_calendar_view, null);

			LinearLayoutCompat shareBtnLayout = (LinearLayoutCompat) view.findViewById(R.id.layout_root);
			shareBtnLayout.setBackgroundDrawable(
					isDarkModeActive() ?
							appContext.getResources().getDrawable(R.drawable.round_edges_share_black) :
							appContext.getResources().getDrawable(R.drawable.round_edges_share_white)
			);

			TextView btnList = (TextView) view.findViewById(R.id.switchListview);
			ViewUtils.applyTextColor(btnList, appContext.getColor(R.color.pref_sub_title_color));
			btnList.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Both the list view and the month view are built for the pattern in
					// selectedPosition.
					showMonth(selectedPosition);
					actionDialog.dismiss();
				}
			});
			TextView btnYear = (TextView) view.findViewById(R.id.switchYearview);
			ViewUtils.applyTextColor(btnYear, appContext.getColor(R.color.pref_sub_title_color));
			btnYear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					appContext.startActivity(new Intent(appContext, SingleYear.class));
					actionDialog.dismiss();
				}
			});
			TextView btnMonth = (TextView) view.findViewById(R.id.switchMonthview);
			ViewUtils.applyTextColor(btnMonth, appContext.getColor(R.color.pref_sub_title_color));
			btnMonth.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					buildCalendar(selectedPosition);
					actionDialog.dismiss();
				}
			});
			TextView btnCurrentDateMonth = (TextView) view.findViewById(R.id.currentMonthTv);
			ViewUtils.applyTextColor(btnCurrentDateMonth, appContext.getColor(R.color.pref_sub_title_color));
			btnCurrentDateMonth.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Resets the selection to today before reloading in the background.
					Calendar calendar = Calendar.getInstance();
					selectedDay = calendar.get(Calendar.DATE);
					selectedMonth = calendar.get(Calendar.MONTH);
					selectedYear = calendar.get(Calendar.YEAR);
					startBackgroundTask();

					actionDialog.dismiss();
				}
			});

			TextView btnGoToTextView = (TextView) view.findViewById(R.id.jumpToTv);
			ViewUtils.applyTextColor(btnGoToTextView, appContext.getColor(R.color.pref_sub_title_color));
			btnGoToTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Activity activity = (Activity) appContext;
					// Showing a dialog on a finishing activity throws, so the picker is opened
					// only while it is alive.
					if (!activity.isFinishing()) {
						AppUtils.logFirebaseEvent(appContext, "MyShiftWorkDateSelect", "MyShiftWorkDateSelect", "MyShiftWorkDateSelect");
						createDatePickerDialog().show();
					}
					actionDialog.dismiss();
				}
			});

			actionDialog.setView(view);
			// The transparent window lets the layout's rounded-edge background show through.
			actionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			actionDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Open DatePicker Dialog.
	 */
	public static Dialog createDatePickerDialog() {

		final Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH);
		int mDay = c.get(Calendar.DAY_OF_MONTH);

		return new DatePickerDialog(appContext, dateSetListener, mYear, mMonth, mDay);
	}

	/**
	 * Free and subscribed users get different menu resources. Both must contain the signin item,
	 * because its title is set without a null check.
	 */
	private void showOverflowMenu(View view, final Menu menu) {
		PopupMenu popup = new PopupMenu(view.getContext(), view);
		popup.getMenuInflater().inflate(
				!appSettings.isSubscribed() ? R.menu.mainmenufree : R.menu.menu_menu,
				popup.getMenu());

		MenuItem menuItem = popup.getMenu().findItem(R.id.signin);

		LoginPreferences loginPreferences = LoginPreferences.getInstance(appContext);
		// An empty username and an empty email together mean nobody is logged in.
		if (loginPreferences.getUsername().equals("") && loginPreferences.getEmailId().equals("")) {
			AppUtils.logFirebaseEvent(appContext, "MyShiftWorkLogin", "MyShiftWorkLogin", "MyShiftWorkLogin");
			menuItem.setTitle(appContext.getResources().getString(R.string.login));
		} else {
			AppUtils.logFirebaseEvent(appContext, "MyShiftWorkLogout", "MyShiftWorkLogout", "MyShiftWorkLogout");
			menuItem.setTitle(appContext.getResources().getString(R.string.logout));
		}

		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
					case R.id.search:
						AppUtils.logFirebaseEvent(appContext, "MyShiftWorkSearch", "MyShiftWorkSearch", "MyShiftWorkSearch");
						startActivity(new Intent(MyShiftWork.this, SearchActivity.class));
						return true;
					case R.id.share:
						// Share and SOS are for subscribers only; other users get initServices,
						// and the item counts as handled.
						if (!AppPreferences.getInstance(appContext).isSubscribed()) {
							AppUtils.initServices(appContext);
							return true;
						}
						AppUtils.logFirebaseEvent(appContext, "MyShiftWorkShareOption", "MyShiftWorkShareOption", "MyShiftWorkShareOption");
						showShareDialog();
						return true;
					case R.id.stats:
						AppUtils.logFirebaseEvent(appContext, "MyShiftWorkStats", "MyShiftWorkStats", "MyShiftWorkStats");
						showStatistics();
						return true;
					case R.id.signin:
						AppUtils.logFirebaseEvent(appContext, "MyShiftWorkLogin", "MyShiftWorkLogin", "MyShiftWorkLogin");
						LoginPreferences loginPreferences = LoginPreferences.getInstance(appContext);
						// The same item toggles its action: logged out opens the login screen,
						// logged in resets app data.
						if (loginPreferences.getUsername().equals("") && loginPreferences.getEmailId().equals("")) {
							Intent intent = new Intent(MyShiftWork.this, PersonalLoginActivity.class);
							startActivity(intent);
						} else {
							resetAppData();
						}
						return true;
					case R.id.upgrade:
						AppUtils.logFirebaseEvent(appContext, "MyShiftWorkBuyActivity", "MyShiftWorkBuyActivity", "MyShiftWorkBuyActivity");
						openSubscription();
						return true;
					case R.id.sosFeature:
						if (!AppPreferences.getInstance(appContext).isSubscribed()) {
							AppUtils.initServices(appContext);
							return true;
						}
						AppUtils.logFirebaseEvent(appContext, "MyShiftWorkSOSFeature", "MyShiftWorkSOSFeature", "MyShiftWorkSOSFeature");
						startActivity(new Intent(MyShiftWork.this, SOSMainMenuActivity.class));
						return true;
					case R.id.preferences:
						AppUtils.logFirebaseEvent(appContext, "MyShiftWorkPreference", "MyShiftWorkPreference", "MyShiftWorkPreference");
						Intent intent = new Intent(MyShiftWork.this, PreferencesActivity.class);
						// The pattern in use is passed so preferences open on the same pattern.
						intent.putExtra("patternInUse", selectedPosition);
						startActivity(intent);
						return true;
					case R.id.shareApp:
						AppUtils.logFirebaseEvent(appContext, "MyShiftWorkShareApp", "MyShiftWorkShareApp", "MyShiftWorkShareApp");
						Intent sharingIntent = new Intent(Intent.ACTION_SEND);
						sharingIntent.setType("text/plain");
						sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "myShiftWork is a simple, no-fuss shift work calendar to help schedule, plan & manage your shifts on your phone.\n\n" +
								"- With just a tap you can share your schedule with friends, family, and co-workers \u2013 whether they\u2019re using myShiftWork or not.\n" +
								"- Set up shift rotations and myShiftWork will automatically apply your shifts over any date range you choose ,great for repeating schedules (e.g. a 3-week schedule that repeats for 4 months).\n" +
								"- Add personalized notes to any of your shifts.\n" +
								"- All your shifts and rotations are automatically synchronized with Google Calendar. This allows you to view your data from anywhere, anytime with secure of your data.\n" +
								"- Backup & Restore your data from any device at any time.\n" +
								"- With Live Sync Feature you can share your shift with your shift partner. \n\n" +
								"https://play.google.com/store/apps/details?id=com.pack.myshiftwork");
						startActivity(sharingIntent);
						return true;
					case R.id.faq:
						AppUtils.logFirebaseEvent(appContext, "MyShiftWorkFAq", "MyShiftWorkFAq", "MyShiftWorkFAq");
						startActivity(new Intent(MyShiftWork.this, FAQsActivity.class));
						return true;
					case R.id.helpntutorial:
						AppUtils.logFirebaseEvent(appContext, "MyShiftWorkHelptutorial", "MyShiftWorkHelptutorial", "MyShiftWorkHelptutorial");
						startActivity(new Intent(MyShiftWork.this, HelpnTutorial.class));
						return true;
					// Unknown items are still reported as handled.
					default:
						return true;
				}
			}
		});

		popup.show();
	}

	/**
	 * A shift selection list dialog is presented.
	 *
	 * @param id
	 *            The database id of the tradename to be edited.
	 * @param shift
	 *            The shift trade whose name is to be set.
	 */
	public static void showTradeNameDialog(final long id, final Shift shift) {
		// The database is opened and closed around each access instead of being held open.
		shiftDatabase2.open();
		trades = shiftDatabase2.getTradeEntries(selectedPosition);
		shiftDatabase2.close();

		dayLabels3 = new String[trades.size()];
		int c = 0;
		for (Shift t : trades) {
			dayLabels3[c] = t.getTradeName();
			c++;
		}

		LayoutInflater li = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = li.inflate(R.layout.tradenamedialog,
				(ViewGroup) ((Activity) appContext).findViewById(R.id.layout_root));

		shiftListView = (ListView) view.findViewById(R.id.listview);
		final EditText t = (EditText) view.findViewById(R.id.txtTradeName);

		shiftListView.setAdapter(new ArrayAdapter(appContext, android.R.layout.simple_list_item_1,
				dayLabels3));
		shiftListView.setLayoutParams(new TableRow.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		shiftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Object o = shiftListView.getItemAtPosition(position);
				t.setText(o.toString());
			}
		});

		AlertDialog.Builder builder = isDarkModeActive()?
				new AlertDialog.Builder(appContext, R.style.AlertDialogDarkTheme):
				new AlertDialog.Builder(appContext);
		builder.setTitle(appContext.getResources().getString(R.string.select_tradename));
		builder.setView(view);
		builder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						shift.setTradeName(t.getText().toString());
						shiftDatabase2.open();
						// The update takes an int, so the long id is narrowed.
						shiftDatabase2.update((int) id, shift);
						shiftDatabase2.close();
						AppUtils.logFirebaseEvent(appContext, "MyShiftWorkTradeSelect", "MyShiftWorkTradeSelect", "MyShiftWorkTradeSelect");
						if (backupAvailable) {
							Log.d("Fretter", "Backup Manager available, using it now.");
							BackupHelper backupHelper = new BackupHelper(appContext);
							backupHelper.requestBackup();
						}
						dialog.cancel();
					}
				}
		);

		// The new dialog replaces whatever shareDialog held before.
		MyShiftWork.shareDialog = builder.create();
		MyShiftWork.shareDialog.show();

	}

}

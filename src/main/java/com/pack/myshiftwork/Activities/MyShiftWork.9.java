package com.pack.myshiftwork.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import com.pack.myshiftwork.R;
import app.util2.AppUtils;
import app.util2.BackupHelper;
import app.util2.CalendarHelper;
import app.util2.SyncTask;
import database.CategoryDao;
import database.ShiftDataStore;
import model.Shift;
import model.StatsEntry;
import java.util.List;

import billing.PurchasesUpdatedListener;

/**
 * Shift calendar screen. Most of its state is static, so static helpers like addShiftRows can
 * build views without an instance.
 */
public class MyShiftWork extends BaseAppCompatActivity implements
		GestureOverlayView.OnGesturePerformedListener, PurchasesUpdatedListener {

	/**
	 * 1 redraws with buildCalendar and 2 with showMonth after a delete.
	 */
	public static int viewMode;
	public static int selectedPosition;
	public static Context appContext;

	public static LinearLayout calendarContainer;
	private static ImageButton nextButton;
	private static LinearLayout searchLayout;
	private static int currentIndex = 0;
	private static TextView titleView;

	public static int textSizeSp;

    /**
     * Every action button closes this dialog when clicked, so it must be set before the rows are
     * shown.
     */
    private static AlertDialog actionDialog;
	private static String[] dayLabels3;

	private static ImageView[] dayIconViews;
	/**
	 * Only the first shiftCount entries become rows.
	 */
	private static List<Shift> currentShifts;
	private static int shiftCount;
	private static long selectedShiftId;
	private static String selectedDate;
	private static boolean hasSelectedDay;
	/**
	 * When true, a backup is requested after each local delete.
	 */
	private static Boolean backupAvailable = false;

	private static String currentDate2;
	private static String dayKey;
	private static String dateSuffix;
	private static Rect visibleRect = new Rect();
    public static ShiftDataStore shiftDatabase2;
    public static CategoryDao categoryDatabase;

    SyncTask helper;

	Toolbar toolbar;
	String title;
	LinearLayout changePatternLayout;

	/**
	 * Appends one block per shift to calendarContainer: icon stack, name, category and hours,
	 * comments, then Edit, Remove and Duplicate buttons. It reads shared static state:
	 * currentShifts, shiftCount, textSizeSp, hasSelectedDay and actionDialog. shiftCount must not
	 * exceed currentShifts.size(), or get(j) throws. A count of 0 adds nothing.
	 */
	private static void addShiftRows(Context context) {
	    
	    
	    for( int j = 0; j < shiftCount; j++){
	    	
	    	// Copied to a final local so the click listeners below can use it. The listeners read
	    	// currentShifts.get(position) when clicked, not when built, so replacing currentShifts
	    	// in between makes them act on whatever shift now sits at that index.
	    	final int position = j;
	        Shift shift = currentShifts.get(j);
	        
	        // SP units scale with the user's font-size setting as well as screen density, and the
	        // cast truncates. Example: density 2.0, font scale 1.0 gives pad5 = 10px, pad25 =
	        // 50px, pad10 = 20px.
	        int pad5 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
	        		5, context.getResources().getDisplayMetrics());
	        int pad25 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
	        		25, context.getResources().getDisplayMetrics());
	        int pad10= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
	        		10, context.getResources().getDisplayMetrics());
	        
		    
		    // the row in the table
			LinearLayout shiftRow = new LinearLayout(context);
		    TableRow.LayoutParams params2 = new TableRow.LayoutParams(
		            LayoutParams.MATCH_PARENT,
		            LayoutParams.WRAP_CONTENT);
			
			shiftRow.setLayoutParams(params2);
			shiftRow.setOrientation(LinearLayout.VERTICAL);
		    
		
		    //Start building and formatting the contents that go in each row
			
		    //Relative Layout under each Row
			RelativeLayout firstShiftRow  =  new RelativeLayout(context);
			TableRow.LayoutParams par36 = new TableRow.LayoutParams(
		   				LayoutParams.WRAP_CONTENT,
		    			LayoutParams.WRAP_CONTENT);
			
		
			firstShiftRow.setLayoutParams(par36);
			
			//initialize image views and text view for relative layout
			ImageView imageViewBg = new ImageView(context);
		    ImageView imageViewButton = new ImageView(context);
		    TextView txtRefference = new TextView(context);

		        // This is overwritten on every pass, so after the loop it holds the last row's id.
		        // The Remove handler sets it again from its own position before it deletes
		        // anything.
		        selectedShiftId = shift.getRowId();
		
		        String typeShiftDepartmentName = shift.getDepartment();
		        String typeShiftColorName = shift.getColorCode();
		        int typeFontColor = shift.getRotation();
		        // getIdentifier returns 0 when the package has no drawable of that name. These ids
		        // are only looked up here, not checked.
		        int resBackgroundId = context.getResources().getIdentifier(typeShiftColorName, "drawable", "com.pack.myshiftwork");
		        int resIconId = context.getResources().getIdentifier(typeShiftDepartmentName, "drawable", "com.pack.myshiftwork");
		        
		        // All three stacked views use this size so they line up exactly. Example: 35dp at
		        // density 2.0 is 70px.
		        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
		        		35f, context.getResources().getDisplayMetrics());
		        // The colour field holds either a snake_case drawable name or a colour string for
		        // Color.parseColor. parseColor throws on text it cannot read. The catch then
		        // leaves the background empty instead of stopping the whole list.
		        try{
		            // either a drawable name or a color code
		            if (AppUtils.isSnakeCaseName(typeShiftColorName)) {
		                imageViewBg.setImageResource(resBackgroundId);
		            }
		            else 
	                imageViewBg.setBackgroundColor(Color.parseColor(typeShiftColorName));
		        }
		        catch(Exception e){
		        	e.printStackTrace();
		        }

		    	imageViewBg.setScaleType(ImageView.ScaleType.FIT_XY);
		        // TableRow.LayoutParams is a LinearLayout.LayoutParams, so it fits this declared
		        // type. Only its width and height matter inside the RelativeLayout.
		        LayoutParams params22 = new TableRow.LayoutParams(width, width);
		    	imageViewBg.setLayoutParams(params22);
				
				imageViewButton.setImageResource(resIconId);
		        
				imageViewButton.setScaleType(ImageView.ScaleType.FIT_XY);
		        LayoutParams params23 = new TableRow.LayoutParams(width, width);
		    	imageViewButton.setLayoutParams(params23);
		        
		        txtRefference.setLayoutParams(new FrameLayout.LayoutParams(width, width));
		        txtRefference.setGravity(Gravity.CENTER);
		        
		        // The int from getRotation() is used directly as an ARGB text colour.
		        txtRefference.setTextColor(typeFontColor);
		        txtRefference.setShadowLayer(2, 1, 1, Color.DKGRAY);
		        txtRefference.setTypeface(Typeface.DEFAULT_BOLD);
		        
		        String categoryName = null;
		        
		        // Stored text uses "~semicolon~" in place of ";" and is turned back here for
		        // display. A null location shows as an empty label.
		        if (shift.getLocation() != null){
		        	categoryName = shift.getLocation();
		        	if(categoryName.contains("~semicolon~")){
		        		categoryName = categoryName.replace("~semicolon~", ";");
		        	}
		        }
		        else {
		        	categoryName = "";
		        }
		        txtRefference.setText(categoryName);
		 
		        // A RelativeLayout with no position rules stacks children at the top-left corner.
		        // Add order is therefore draw order: background first, then the icon over it, then
		        // the centred text on top.
		        firstShiftRow.addView(imageViewBg);
		        firstShiftRow.addView(imageViewButton);
		        firstShiftRow.addView(txtRefference);
		        

		        
		        //This is the horizontal LL that contains the firstShiftRow
		        //which is actually a relative layout with icons and stuff
		        final LinearLayout titleAlt = new LinearLayout(context);
				        
		        TableRow.LayoutParams par5 = new TableRow.LayoutParams(
			            LayoutParams.MATCH_PARENT,
			            LayoutParams.WRAP_CONTENT);
		        titleAlt.setLayoutParams(par5);
			    
			      titleAlt.setOrientation(LinearLayout.HORIZONTAL);
			      
// Now will build the part of each Row that contains the shift details
// it is its own little vertical LL
	
		        LinearLayout.LayoutParams par3 = new TableRow.LayoutParams(
		                LayoutParams.MATCH_PARENT,
		                LayoutParams.WRAP_CONTENT);
		            
		        final LinearLayout shiftDetailsLayout= new LinearLayout(context);
		        
			    shiftDetailsLayout.setOrientation(LinearLayout.VERTICAL);
	            shiftDetailsLayout.setLayoutParams(par3);
	            
			    shiftDetailsLayout.setWeightSum((float) 1);
	            shiftDetailsLayout.setGravity(Gravity.CENTER_HORIZONTAL);
	            
		        shiftDetailsLayout.setPadding(10, 0, 0, 0);
		        
		       
// Inside shiftDetailsLayout, going to add a Horizontal LL: titleDetails

		        LinearLayout titleDetails = new LinearLayout(context);
		        
		        par3 = new TableRow.LayoutParams(
		                LayoutParams.MATCH_PARENT,
		                LayoutParams.MATCH_PARENT);  
		        titleDetails.setLayoutParams(par3);
            
	            //Orientation set to horizontal
	            titleDetails.setOrientation(LinearLayout.HORIZONTAL);
		        
	            //{@link TextView} with the name of the Shift

	            final TextView textViewName2 = new TextView(context);
	            
	            par3 = new TableRow.LayoutParams(
		                LayoutParams.WRAP_CONTENT,
		               LayoutParams.WRAP_CONTENT);
		        textViewName2.setLayoutParams(par3);

	            textViewName2.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp+2);
	            textViewName2.setTypeface(Typeface.DEFAULT_BOLD);
		        
	            //{@link TextView} with " - "
		        
	            final TextView textViewDash = new TextView(context);
	            
	            par3 = new TableRow.LayoutParams(
                		LayoutParams.WRAP_CONTENT,
		               LayoutParams.WRAP_CONTENT);
	            
	            textViewDash.setLayoutParams(par3);
	            textViewDash.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
	            textViewDash.setTypeface(Typeface.DEFAULT_BOLD);
	            textViewDash.setText(" - ");
		        
		        //{@link TextView} with name of Category (e.g. "Work", "Vacation" etc.)
		        final TextView textViewTitle2 = new TextView(context);
		        
		        par3 = new TableRow.LayoutParams(
		                LayoutParams.WRAP_CONTENT,
		               LayoutParams.WRAP_CONTENT);  
		        textViewTitle2.setLayoutParams(par3);
		        
		        textViewTitle2.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp - 2);
		        textViewTitle2.setTypeface(Typeface.DEFAULT_BOLD);
		        
		        // The category store is opened and closed once per row. With N shifts, that is N
		        // open/close pairs for one list.
		        categoryDatabase.open();
		        StatsEntry category = categoryDatabase.getCategory(shift.getPosition());
		        categoryDatabase.close();
		        
		        String categoryString = "";
		        // When no category matches shift.getPosition(), the error string is shown instead,
		        // so the row still renders.
		        if (category == null) {
		        	categoryString = context.getResources().getString(R.string.error_with_category);
		        } else {
		        	if (category.getName().contains("~semicolon~")) {
		        		categoryString = category.getName().replace("~semicolon~", ";");
		        	} else {
		        		categoryString = category.getName();
		        	}
		        }
		        
		        textViewTitle2.setText(categoryString);
		        
		        final TextView textViewHoras = new TextView(context);        
		        textViewHoras.setLayoutParams(new TableRow.LayoutParams(
		        		LayoutParams.MATCH_PARENT,
		        		LayoutParams.MATCH_PARENT
		        ));    
		        
		        textViewHoras.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp - 2);
		        
		        String textEventName = "";
		        if (shift.getName().contains("~semicolon~")) {
		            textEventName = shift.getName().replace("~semicolon~", ";");
		        } else {
		            textEventName = shift.getName();
		        }
		        
		        textViewName2.setText(textEventName);
		
		        String textHoras = "";
		        // Zero regular hours is treated as an all-day shift. Any other value shows a "
		        // (start to end) " range formatted by formatTime.
		        if (shift.getRegularHours() == 0) {
		        	textHoras = context.getResources().getString(R.string.all_day);
		        } else {
		            textHoras = new StringBuilder()
		            .append(" (")
		            .append(formatTime(shift.getStartTime(), hasSelectedDay)) //start time
		            .append(" ")
		            .append(context.getResources().getString(R.string.to))
		            .append(" ")
		            .append(formatTime(shift.getEndTime(), hasSelectedDay)) // end time
		            .append(") ")
		            .toString(); 
		        }
		        
		        
		        //Add these three {@link TextView}s to the Horizontal LL of titleDetails
		        titleDetails.addView(textViewName2);
		        titleDetails.addView(textViewDash);
		        titleDetails.addView(textViewTitle2);
		        
		        textViewHoras.setText(textHoras);
		
		        shiftDetailsLayout.addView(titleDetails);
		        shiftDetailsLayout.addView(textViewHoras);
		        titleAlt.addView(firstShiftRow);
		        titleAlt.addView(shiftDetailsLayout);
	                
		        //Adds the horizontal LL to the original LL that represent a row in the final table
		        shiftRow.addView(titleAlt);
	            
	            final LinearLayout commentsLayout = new LinearLayout(context);
	            
	            commentsLayout.setOrientation(LinearLayout.VERTICAL);
	            
	            // Both comment TextViews share this instance, so a margin set here applies to
	            // both. With pad10 at 20px, each gets 20px above and below.
	            ViewGroup.MarginLayoutParams marginParams = new TableRow.LayoutParams(
	                    LayoutParams.MATCH_PARENT,
	                    LayoutParams.WRAP_CONTENT);
	            
	            marginParams.setMargins(0, pad10, 0, pad10);
	            
	            par3 = new TableRow.LayoutParams(
		                LayoutParams.MATCH_PARENT,
		                LayoutParams.WRAP_CONTENT);  
		        commentsLayout.setLayoutParams(par3);
	            
	            // This Linear Layout is inside shiftRow
	            shiftRow.addView(commentsLayout);
	            
	            shiftDetailsLayout.setWeightSum((float) 1.0);
	            
	            // Lets the comments block take focus, including in touch mode.
	            commentsLayout.setFocusable(true);
	            commentsLayout.setFocusableInTouchMode(true);

                
	            
	            final TextView textViewCommentsText = new TextView(context);
	            
	            textViewCommentsText.setLayoutParams(marginParams);
	            
	            textViewCommentsText.setText(" " + context.getResources().getString(R.string.comments));
	            
	            textViewCommentsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);

	            commentsLayout.addView(textViewCommentsText);
	           

	            final LinearLayout buttonsLayout = new LinearLayout(context);
	            buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
	            
	            par3 = new TableRow.LayoutParams(
		                LayoutParams.MATCH_PARENT,
		                LayoutParams.MATCH_PARENT);  
		        buttonsLayout.setLayoutParams(par3);
	            
	            buttonsLayout.setWeightSum((float) 3);
	            
	            
	            final TextView textViewCommentsText2 = new TextView(context);
	            
	            textViewCommentsText2.setLayoutParams(marginParams);
	            
	            // With no trade name, the comments are shown with "~semicolon~" decoded. With a
	            // trade name, the raw comments are followed by "- ", the trade label and the name.
	            // getTradeName() is compared with equals, so it has to be non-null.
	            if (shift.getTradeName().equals("")) {
	                if (shift.getComments().contains("~semicolon~")) {
	                    textViewCommentsText2.setText(shift.getComments().replace("~semicolon~", ";"));
	                } else {
	                    textViewCommentsText2.setText(shift.getComments());
	                }
	            } else {
	                textViewCommentsText2.setText(shift.getComments() + "- " + context.getResources().getString(R.string.trade_with) + " " + shift.getTradeName());
	            }
	            
	            textViewCommentsText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
	            
	            commentsLayout.addView(textViewCommentsText2);
	            
	            // Width 0 with weight 1, inside buttonsLayout's weightSum of 3, gives Edit, Remove
	            // and Duplicate a third of the row each. All three buttons share this one params
	            // object, so changing it changes all of them.
	            LinearLayout.LayoutParams commentBoxParams = new TableRow.LayoutParams(
	    	            0,
	    	            pad25);
            
	            commentBoxParams.gravity = Gravity.CENTER;
           
	            commentBoxParams.weight = 1;
	            
	            

	            LinearLayout linearLayoutEdit = new LinearLayout(context);
	            
	            linearLayoutEdit.setLayoutParams(commentBoxParams);
	            
	            linearLayoutEdit.setBackgroundResource(R.drawable.linedialog);
	            
	            linearLayoutEdit.setPadding(pad5, pad5, pad5, pad5);
	            
	            TextView textViewEditText = new TextView(context);
	            
	            par3 = new TableRow.LayoutParams(
            			LayoutParams.WRAP_CONTENT,
            			LayoutParams.WRAP_CONTENT);  
	            textViewEditText.setLayoutParams(par3);
	            
	            textViewEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
	            
	            // Opens CreateEvent for this shift's date and row id, then closes the action
	            // dialog. actionDialog must already be set when the user clicks.
	            linearLayoutEdit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
		                    AppUtils.logFirebaseEvent(context,"MyShiftWorkEditeventone","MyShiftWorkEditeventone","MyShiftWorkEditeventone");
		                    
		                    final Intent editEventIntent = new Intent(appContext, CreateEvent.class);
		                    editEventIntent.putExtra("date", currentShifts.get(position).getDate());
		                    editEventIntent.putExtra("idShift", currentShifts.get(position).getRowId());
		                    
		                    context.startActivity(editEventIntent);
		                    actionDialog.cancel();
						}
				});
	            
	            textViewEditText.setText("Edit Event");
	            
	            ImageView imageViewEdit = new ImageView (context);
	            
	            imageViewEdit.setPadding(0, 0, 5, 0);
	            
	            par3 = new TableRow.LayoutParams(
	            		LayoutParams.WRAP_CONTENT,
	            		LayoutParams.WRAP_CONTENT);  
	            imageViewEdit.setLayoutParams(par3);
	            
		        imageViewEdit.setImageResource(R.drawable.edit_new);

	            linearLayoutEdit.addView(imageViewEdit);
	            linearLayoutEdit.addView(textViewEditText);
	            
	            buttonsLayout.addView(linearLayoutEdit);

	            final LinearLayout linearLayoutRemove = new LinearLayout(context);
	            linearLayoutRemove.setBackgroundResource(R.drawable.linedialog);
	            
	           linearLayoutRemove.setLayoutParams(commentBoxParams);
	            
	            linearLayoutRemove.setPadding(pad5, pad5, pad5, pad5);
	            
	            TextView textViewRemoveText = new TextView(context);
	            
	            par3 = new TableRow.LayoutParams(
		                LayoutParams.WRAP_CONTENT,
		               LayoutParams.WRAP_CONTENT);  
	            textViewRemoveText.setLayoutParams(par3);
	            
	            textViewRemoveText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
	            
	            linearLayoutRemove.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The action dialog is closed before the confirmation opens, so the two
						// never stack. Yes ends with a redraw rather than a return to the old
						// dialog.
						actionDialog.cancel();
                        selectedShiftId = currentShifts.get(position).getRowId();

	                    AlertDialog.Builder builder;
	                    if (BaseAppCompatActivity.isDarkModeActive()) {
	                        builder = new AlertDialog.Builder(context, R.style.AlertDialogDarkTheme);
	                    } else {
	                        builder = new AlertDialog.Builder(context);
	                    }

	                    builder.setMessage(context.getResources().getString(R.string.are_you_sure_delete_shift))
	                            .setTitle(context.getResources().getString(R.string.alert))
	                            .setCancelable(false)
	                            .setPositiveButton(context.getResources().getString(R.string.yes),
	                                    new DialogInterface.OnClickListener() {
	                                        @Override
	                                        public void onClick(DialogInterface dialog, int id) {

                                                // Settings are reloaded on each confirm, so a sync
                                                // change made while the dialog was open takes
                                                // effect. With Google sync on, this branch only
                                                // calls deleteShiftEvents. Otherwise the row is
                                                // deleted from the local store, and a backup is
                                                // requested when backupAvailable is set.
                                                CalendarHelper.loadSettings(context);
                                                if (CalendarHelper.isSyncEnabled()) {
                                                	if (CalendarHelper.isGoogleSync()) {
                                                		deleteShiftEvents(selectedShiftId);
                                                		AppUtils.logFirebaseEvent(context,"MyShiftWorkDeleteShiftfourfromgoogle","MyShiftWorkDeleteShiftfourfromgoogle","MyShiftWorkDeleteShiftfourfromgoogle");
                                                	} else {
                                                        AppUtils.logFirebaseEvent(context,"MyShiftWorkDeleteShiftfour","MyShiftWorkDeleteShiftfour","MyShiftWorkDeleteShiftfour");
                                                        // delete from data store
                                                        shiftDatabase2.open();
                                                        shiftDatabase2.deleteById(selectedShiftId, true);
                                                        shiftDatabase2.close();
                                                        
                                                        if (backupAvailable) {
                                                            Log.d("Fretter", "Backup Manager available, using it now.");
                                                            BackupHelper helper = new BackupHelper(context);
                                                                helper.requestBackup();
                                                            }   
                                                        }
                                               } else {
                                                    AppUtils.logFirebaseEvent(context,"MyShiftWorkDeleteShiftfour","MyShiftWorkDeleteShiftfour","MyShiftWorkDeleteShiftfour");
                                                    // delete from data store
                                                    shiftDatabase2.open();
                                                    shiftDatabase2.deleteById(selectedShiftId, true);
                                                    shiftDatabase2.close();
                                                    
                                                    if (backupAvailable) {
                                                        Log.d("Fretter", "Backup Manager available, using it now.");
                                                        BackupHelper helper = new BackupHelper(context);
                                                            helper.requestBackup();
                                                        }   
                                                    }

                                            // The view is redrawn only for viewMode 1 (day
                                            // calendar) or 2 (month). Any other mode leaves the
                                            // deleted shift on screen until the next refresh.
                                            if (viewMode == 1) {
                                            	buildCalendar(selectedPosition);
                                            } else if (viewMode == 2) {
                                            	showMonth(selectedPosition);
                                            }
	                                    }})
	                            .setNegativeButton(context.getResources().getString(R.string.no),
	                                    new DialogInterface.OnClickListener() {
	                                        @Override
	                                        public void onClick(DialogInterface dialog, int id) {
	                                            dialog.cancel();
	                                        }
	                                    });
	                    AlertDialog alert = builder.create();
	                    alert.show();
				}});
	            
	            
	            textViewRemoveText.setText("Remove");

	            ImageView imageViewRemove = new ImageView (context);
	            
	            imageViewRemove.setPadding(0, 0, 5, 0);
	            
	            par3 = new TableRow.LayoutParams(
	            		LayoutParams.WRAP_CONTENT,
	            		LayoutParams.WRAP_CONTENT);  
	            imageViewRemove.setLayoutParams(par3);
	            
	            imageViewRemove.setImageResource(R.drawable.delete);
	            
	            linearLayoutRemove.addView(imageViewRemove);
	            linearLayoutRemove.addView(textViewRemoveText);
	            
	            buttonsLayout.addView(linearLayoutRemove);

	            final LinearLayout linearLayoutDuplicate = new LinearLayout(context);

	          linearLayoutDuplicate.setBackgroundResource(R.drawable.linedialog);

	           linearLayoutDuplicate.setLayoutParams(commentBoxParams);

	            linearLayoutDuplicate.setPadding(pad5, pad5, pad5, pad5);

	            // A 2px-high separator, added after the buttons, that marks the end of this
	            // shift's block.
	            View viewLine3 = new View(context);
	            
	            par3 = new TableRow.LayoutParams(
	            		LayoutParams.MATCH_PARENT,
	            		2);
	            viewLine3.setLayoutParams(par3);

	            viewLine3.setBackgroundColor(Color.parseColor("#33B5E5"));

            

            TextView textViewDuplicateText = new TextView(context);
            
            par3 = new TableRow.LayoutParams(
            		LayoutParams.WRAP_CONTENT,
            		LayoutParams.WRAP_CONTENT);
            textViewDuplicateText.setLayoutParams(par3);

            textViewDuplicateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            
            
            textViewDuplicateText.setText("Duplicate shift");
            
            ImageView imageViewDuplicate = new ImageView (context);
            
            imageViewDuplicate.setPadding(0, 0, 5, 0);
            
            par3 = new TableRow.LayoutParams(
            		LayoutParams.WRAP_CONTENT,
            		LayoutParams.WRAP_CONTENT);
            imageViewDuplicate.setLayoutParams(par3);
            
            imageViewDuplicate.setImageResource(R.drawable.duplicate);
            
            linearLayoutDuplicate.addView(imageViewDuplicate);
            linearLayoutDuplicate.addView(textViewDuplicateText);

            linearLayoutDuplicate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    AppUtils.logFirebaseEvent(context,"MyShiftWorkDuplicateShiftCreate","MyShiftWorkDuplicateShiftCreate","MyShiftWorkDuplicateShiftCreate");
                    final Intent dialogDuplicatesDate = new Intent(appContext, DuplicateShiftDate.class);
                    // Duplicate passes the screen's selectedDate. Edit passes the shift's own
                    // getDate(). A duplicate therefore starts from the day being viewed.
                    dialogDuplicatesDate.putExtra("date", selectedDate);
                    dialogDuplicatesDate.putExtra("idShift", currentShifts.get(position).getRowId());
                    context.startActivity(dialogDuplicatesDate);
                    actionDialog.cancel();
                }});

            buttonsLayout.addView(linearLayoutDuplicate);

	        shiftRow.addView(buttonsLayout);
	            shiftRow.addView(viewLine3);
	            	     
            //This is the last thing added to the ORIGINAL Layout, which represents a row
        	calendarContainer.addView(shiftRow); 	

    }
}

}

package com.pack.myshiftwork.Activities;

import android.app.AlertDialog;
import android.gesture.GestureOverlayView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import model.Shift;
import database.DateDao;
import java.util.List;

import app.util2.AppUtils;
import app.util2.SyncTask;
import ma.AdBanner;

import w1.PurchasesUpdatedListener;

/**
 * Activity that also receives gesture callbacks and purchase updates. Most of its state is static,
 * so it is shared by every instance and outlives any one of them.
 */
public class MyShiftWork extends BaseAppCompatActivity
        implements GestureOverlayView.OnGesturePerformedListener, PurchasesUpdatedListener {

    /**
     * Shared handle used by chooseShift, which opens it before the single-shift lookup and closes
     * it afterwards.
     */
    public static DateDao shiftDatabase2;
    private static int pendingDialogCode = 0;
    /**
     * Selects the branch taken in chooseShift; currentShifts must hold at least this many entries
     * or get() throws.
     */
    private static int shiftCount;
    private static String[] dayLabels3;
    private static String currentDate;

    AdBanner adManager;
    SyncTask helper;

    private static List<Shift> currentShifts;
    private static AlertDialog.Builder dialogBuilder;
    private static AlertDialog actionDialog;
    private static FrameLayout actionFrame;
    private static LinearLayout[] holidayRows;


    /**
     * Passed as the pattern argument when exactly one shift is looked up by date.
     */
    public static int selectedPosition;

    // Picks the shift that runs past midnight, otherwise the one that starts earliest.
    private static Shift chooseShift(Shift currentShift) {
        // Only the hour of each time is compared; minutes are dropped, so 9:15 and 9:45 count as
        // equal.
        if (shiftCount == 4) {
            Shift shiftA = new Shift();
            Shift shiftB = new Shift();
            Shift shiftC = new Shift();
            Shift shiftD = new Shift();

            shiftA = currentShifts.get(0);
            String wakeA = shiftA.getStartTime();
            // Example: "9:30 PM" splits into "9:30" and "PM", then into "9" and "30", giving hour
            // 9 before the suffix is applied.
            String[] wakeAA = AppUtils.splitString(wakeA, " ");
            String[] wakeAA1 = AppUtils.splitString(wakeAA[0], ":");
            int wakeAS = 0;
            // An empty hour stays 0. The overnight test below treats an end hour of 0 as having no
            // end, so such a shift is never picked as overnight. A non-numeric hour makes parseInt
            // throw.
            if (!wakeAA1[0].equals("")) {
                wakeAS = Integer.parseInt(wakeAA1[0]);
            }

            // Any suffix other than "AM" is read as PM and adds 12, except for hour 12. "12 AM"
            // also stays 12, so it ranks as noon. With no suffix the value is taken as 24-hour.
            if (wakeAA.length > 1) {
                if (!wakeAA[1].equals("AM")) {
                    if (wakeAS != 12) {
                        wakeAS = wakeAS + 12;
                    }
                }
            }


            String sleepA = shiftA.getEndTime();
            String[] sleepAA = AppUtils.splitString(sleepA, " ");
            String[] sleepAA1 = AppUtils.splitString(sleepAA[0], ":");
            int sleepAS = 0;
            if (!sleepAA1[0].equals("")) {
                sleepAS = Integer.parseInt(sleepAA1[0]);
            }
            if (sleepAA.length > 1) {
                if (!sleepAA[1].equals("AM")) {
                    if (sleepAS != 12) {
                        sleepAS = sleepAS + 12;
                    }
                }
            }

            shiftB = currentShifts.get(1);
            String wakeB = shiftB.getStartTime();
            String[] wakeBA = AppUtils.splitString(wakeB, " ");
            String[] wakeBA1 = AppUtils.splitString(wakeBA[0], ":");
            int wakeBS = 0;
            if (!wakeBA1[0].equals("")) {
                wakeBS = Integer.parseInt(wakeBA1[0]);
            }
            if (wakeBA.length > 1) {
                if (!wakeBA[1].equals("AM")) {
                    if (wakeBS != 12) {
                        wakeBS = wakeBS + 12;
                    }
                }
            }
            String sleepB = shiftB.getEndTime();
            String[] sleepBA = AppUtils.splitString(sleepB, " ");
            String[] sleepBA1 = AppUtils.splitString(sleepBA[0], ":");
            int sleepBS = 0;
            if (!sleepBA1[0].equals("")) {
                sleepBS = Integer.parseInt(sleepBA1[0]);
            }
            if (sleepBA.length > 1) {
                if (!sleepBA[1].equals("AM")) {
                    if (sleepBS != 12) {
                        sleepBS = sleepBS + 12;
                    }
                }
            }

            shiftC = currentShifts.get(2);
            String wakeC = shiftC.getStartTime();
            String[] wakeCA = AppUtils.splitString(wakeC, " ");
            String[] wakeCA1 = AppUtils.splitString(wakeCA[0], ":");
            int wakeCS = 0;
            if (!wakeCA1[0].equals("")) {
                wakeCS = Integer.parseInt(wakeCA1[0]);
            }
            if (wakeCA.length > 1) {
                if (!wakeCA[1].equals("AM")) {
                    if (wakeCS != 12) {
                        wakeCS = wakeCS + 12;
                    }
                }
            }
            String sleepC = shiftC.getEndTime();
            String[] sleepCA = AppUtils.splitString(sleepC, " ");
            String[] sleepCA1 = AppUtils.splitString(sleepCA[0], ":");
            int sleepCS = 0;
            if (!sleepCA1[0].equals("")) {
                sleepCS = Integer.parseInt(sleepCA1[0]);
            }
            if (sleepCA.length > 1) {
                if (!sleepCA[1].equals("AM")) {
                    if (sleepCS != 12) {
                        sleepCS = sleepCS + 12;
                    }
                }
            }

            shiftD = currentShifts.get(3);
            String wakeD = shiftD.getStartTime();
            String[] wakeDA = AppUtils.splitString(wakeD, " ");
            String[] wakeDA1 = AppUtils.splitString(wakeDA[0], ":");
            int wakeDS = 0;
            if (!wakeDA1[0].equals("")) {
                wakeDS = Integer.parseInt(wakeDA1[0]);
            }
            if (wakeDA.length > 1) {
                if (!wakeDA[1].equals("AM")) {
                    if (wakeDS != 12) {
                        wakeDS = wakeDS + 12;
                    }
                }
            }
            String sleepD = shiftD.getEndTime();
            String[] sleepDA = AppUtils.splitString(sleepD, " ");
            String[] sleepDA1 = AppUtils.splitString(sleepDA[0], ":");
            int sleepDS = 0;
            if (!sleepDA1[0].equals("")) {
                sleepDS = Integer.parseInt(sleepDA1[0]);
            }
            if (sleepDA.length > 1) {
                if (!sleepDA[1].equals("AM")) {
                    if (sleepDS != 12) {
                        sleepDS = sleepDS + 12;
                    }
                }
            }

            // An end hour below the start hour means the shift crosses midnight. Example: 10 PM–6
            // AM gives start 22 and end 6. Later list entries are checked first, so if several
            // cross midnight, the last one wins.
            if ((sleepDS != 0) && (sleepDS < wakeDS)) {
                return shiftD;
            } else if ((sleepCS != 0) && (sleepCS < wakeCS)) {
                return shiftC;
            } else if ((sleepBS != 0) && (sleepBS < wakeBS)) {
                return shiftB;
            } else if ((sleepAS != 0) && (sleepAS < wakeAS)) {
                return shiftA;
            } else {
                // Uses <=, so a tie for the earliest start also goes to the later entry.
                if (wakeDS <= wakeCS && wakeDS <= wakeBS && wakeDS <= wakeAS) {
                    return shiftD;
                } else if (wakeCS <= wakeDS && wakeCS <= wakeBS && wakeCS <= wakeAS) {
                    return shiftC;
                } else if (wakeBS <= wakeCS && wakeBS <= wakeDS && wakeBS <= wakeAS) {
                    return shiftB;
                } else {
                    return shiftA;
                }
            }
        } else if (shiftCount == 3) {
            Shift shiftA = new Shift();
            Shift shiftB = new Shift();
            Shift shiftC = new Shift();

            shiftA = currentShifts.get(0);
            String wakeA = shiftA.getStartTime();
            String[] wakeAA = AppUtils.splitString(wakeA, " ");
            String[] wakeAA1 = AppUtils.splitString(wakeAA[0], ":");
            int wakeAS = 0;
            if (!wakeAA1[0].equals("")) {
                wakeAS = Integer.parseInt(wakeAA1[0]);
            }

            if (wakeAA.length > 1) {
                if (!wakeAA[1].equals("AM")) {
                    if (wakeAS != 12) {
                        wakeAS = wakeAS + 12;
                    }
                }
            }


            String sleepA = shiftA.getEndTime();
            String[] sleepAA = AppUtils.splitString(sleepA, " ");
            String[] sleepAA1 = AppUtils.splitString(sleepAA[0], ":");
            int sleepAS = 0;
            if (!sleepAA1[0].equals("")) {
                sleepAS = Integer.parseInt(sleepAA1[0]);
            }
            if (sleepAA.length > 1) {
                if (!sleepAA[1].equals("AM")) {
                    if (sleepAS != 12) {
                        sleepAS = sleepAS + 12;
                    }
                }
            }

            shiftB = currentShifts.get(1);
            String wakeB = shiftB.getStartTime();
            String[] wakeBA = AppUtils.splitString(wakeB, " ");
            String[] wakeBA1 = AppUtils.splitString(wakeBA[0], ":");
            int wakeBS = 0;
            if (!wakeBA1[0].equals("")) {
                wakeBS = Integer.parseInt(wakeBA1[0]);
            }
            if (wakeBA.length > 1) {
                if (!wakeBA[1].equals("AM")) {
                    if (wakeBS != 12) {
                        wakeBS = wakeBS + 12;
                    }
                }
            }
            String sleepB = shiftB.getEndTime();
            String[] sleepBA = AppUtils.splitString(sleepB, " ");
            String[] sleepBA1 = AppUtils.splitString(sleepBA[0], ":");
            int sleepBS = 0;
            if (!sleepBA1[0].equals("")) {
                sleepBS = Integer.parseInt(sleepBA1[0]);
            }
            if (sleepBA.length > 1) {
                if (!sleepBA[1].equals("AM")) {
                    if (sleepBS != 12) {
                        sleepBS = sleepBS + 12;
                    }
                }
            }

            shiftC = currentShifts.get(2);
            String wakeC = shiftC.getStartTime();
            String[] wakeCA = AppUtils.splitString(wakeC, " ");
            String[] wakeCA1 = AppUtils.splitString(wakeCA[0], ":");
            int wakeCS = 0;
            if (!wakeCA1[0].equals("")) {
                wakeCS = Integer.parseInt(wakeCA1[0]);
            }
            if (wakeCA.length > 1) {
                if (!wakeCA[1].equals("AM")) {
                    if (wakeCS != 12) {
                        wakeCS = wakeCS + 12;
                    }
                }
            }
            String sleepC = shiftC.getEndTime();
            String[] sleepCA = AppUtils.splitString(sleepC, " ");
            String[] sleepCA1 = AppUtils.splitString(sleepCA[0], ":");
            int sleepCS = 0;
            if (!sleepCA1[0].equals("")) {
                sleepCS = Integer.parseInt(sleepCA1[0]);
            }
            if (sleepCA.length > 1) {
                if (!sleepCA[1].equals("AM")) {
                    if (sleepCS != 12) {
                        sleepCS = sleepCS + 12;
                    }
                }
            }

            // Same rules as the four-shift case: the last overnight shift wins, and ties on the
            // earliest start favour the later entry.
            if ((sleepCS != 0) && (sleepCS < wakeCS)) {
                return shiftC;
            } else if ((sleepBS != 0) && (sleepBS < wakeBS)) {
                return shiftB;
            } else if ((sleepAS != 0) && (sleepAS < wakeAS)) {
                return shiftA;
            } else {
                if (wakeCS <= wakeBS && wakeCS <= wakeAS) {
                    return shiftC;
                } else if (wakeBS <= wakeCS && wakeBS <= wakeAS) {
                    return shiftB;
                } else {
                    return shiftA;
                }
            }
        } else if (shiftCount == 2) {
            Shift shiftA = new Shift();
            Shift shiftB = new Shift();
            shiftA = currentShifts.get(0);
            String wakeA = shiftA.getStartTime();
            String sleepA = shiftA.getEndTime();
            String[] wakeAA = AppUtils.splitString(wakeA, " ");
            String[] wakeAA1 = AppUtils.splitString(wakeAA[0], ":");
            String[] sleepAA = AppUtils.splitString(sleepA, " ");
            String[] sleepAA1 = AppUtils.splitString(sleepAA[0], ":");
            int wakeAS = 0;
            if (!wakeAA1[0].equals("")) {
                wakeAS = Integer.parseInt(wakeAA1[0]);
            }
            int sleepAS = 0;
            if (!sleepAA1[0].equals("")) {
                sleepAS = Integer.parseInt(sleepAA1[0]);
            }
            shiftB = currentShifts.get(1);
            String wakeB = shiftB.getStartTime();
            String sleepB = shiftB.getEndTime();
            String[] wakeBA = AppUtils.splitString(wakeB, " ");
            String[] wakeBA1 = AppUtils.splitString(wakeBA[0], ":");
            String[] sleepBA = AppUtils.splitString(sleepB, " ");
            String[] sleepBA1 = AppUtils.splitString(sleepBA[0], ":");
            int wakeBS = 0;
            if (!wakeBA1[0].equals("")) {
                wakeBS = Integer.parseInt(wakeBA1[0]);
            }
            int sleepBS = 0;
            if (!sleepBA1[0].equals("")) {
                sleepBS = Integer.parseInt(sleepBA1[0]);
            }
            // When the first start has no suffix, only the first shift is tested for crossing
            // midnight. If its start hour is above its end hour, it is returned without looking at
            // the second.
            if (wakeAA.length == 1) {
                if (wakeAS <= sleepAS) {
                    // Ties on start hour go to the first entry here, unlike the three- and
                    // four-shift branches.
                    if (wakeBS >= wakeAS) {
                        return shiftA;
                    } else {
                        return shiftB;
                    }
                } else {
                    return shiftA;
                }
            } else {
                // If the second start has no suffix, the first shift is returned. When the first
                // has a suffix, it is assumed to be at index 1.
                if (wakeBA.length <= 1) {
                    return shiftA;
                } else if (wakeBA[1].equals("AM") && wakeAA[1].equals("PM")) {
                    return shiftB;
                } else if (wakeAA[1].equals("AM") && wakeBA[1].equals("PM")) {
                    return shiftA;
                } else if ((wakeAA[1].equals("AM") && wakeBA[1].equals("AM")) || (wakeAA[1].equals("PM") && wakeBA[1].equals("PM"))) {
                    if (wakeBS >= wakeAS) {
                        return shiftA;
                    } else {
                        return shiftB;
                    }
                } else {
                    return shiftA;
                }
            }
        } else if (shiftCount == 1) {
            Shift myShift;
            myShift = new Shift();
            shiftDatabase2.open();
            myShift = shiftDatabase2.findByDateAndPattern(currentDate, selectedPosition);
            shiftDatabase2.close();
            return myShift;
        }
        // Reached for any other count, including 0, and the given shift is returned unchanged.
        return currentShift;
    }

}

/*
 * Shows notes in a RecyclerView list with a text filter, delete and tap-to-edit behaviour. The
 * constructor copies the given list into a master list and loads the date format choice from
 * settings. filter() rebuilds the shown list from that master list and publishes it to
 * NotesManager.notesList. Each row's text, colours, date and label come from its Note when it is
 * bound. Delete and edit act on the holder's current adapter position, so both lists must stay in
 * step.
 */
package app.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.AppUtils;
import com.pack.myshiftwork.Activities.AddNote;
import com.pack.myshiftwork.Activities.NotesManager;
import com.pack.myshiftwork.R;
import database.NoteDao;
import database.SettingsDao;
import model.Note;
import model.Settings2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NotesAdapter extends RecyclerView.Adapter<NotesAdapter.NoteViewHolder> {

    /**
     * Static, so every adapter instance shares these values, and each new adapter overwrites them
     * from settings; 1 selects the month-first date format.
     */
    public static int dateFormatOption = 0, timeFormatOption;
    Context context;
    SettingsDao settingsDb;
    boolean darkTheme;
    /**
     * notes is the shown, filtered list, which filter() and deleteNote() change in place. allNotes
     * is the master copy that filter() draws from.
     */
    List<Note> notes, allNotes;
    CharSequence filterText;

    private SimpleDateFormat dayFirstFormat, monthFirstFormat;

    /**
     * The loop copies the references of the given list into allNotes, so clearing notes in
     * filter() does not empty the master list.
     */
    public NotesAdapter(Context context, List<Note> notes, boolean darkTheme) {
        this.context = context;
        this.notes = notes;
        allNotes = new ArrayList<>();
        for (int i = 0 ; i< notes.size(); i++){
            allNotes.add(notes.get(i));
        }
        this.darkTheme = darkTheme;
        monthFirstFormat = new SimpleDateFormat("MMMM dd, yyyy");
        dayFirstFormat = new SimpleDateFormat("dd MMMM, yyyy");

        settingsDb = new SettingsDao(context);
        settingsDb.openDatabase();
        // Reads the settings row with id 1 and closes the database before the values are used.
        Settings2 settings = settingsDb.getSettings(1);
        settingsDb.close();
        //fill date format
        if (settings == null) {
            // With no saved settings, both options default to 1, so dates use the month-first
            // pattern.
            dateFormatOption = 1;
            timeFormatOption = 1;
        } else {
            dateFormatOption = settings.getDateFormat();
            timeFormatOption = settings.getTimeFormat();
        }
    }

    /**
     * Deletes the note's database row by its row id, then drops it from both lists so a later
     * filter() cannot bring it back.
     */
    private void deleteNote(int position) {
        NoteDao dao = new NoteDao(context);
        dao.open();
        dao.deleteNote(notes.get(position).getRowId(), true);
        dao.close();
        // notes.remove(position) returns the removed Note, and allNotes.remove(Object) then drops
        // the first element that equals it.
        allNotes.remove(notes.remove(position));
        notifyDataSetChanged();
    }



    @Override
    public int getItemCount() {
        return notes.size();
    }

    /**
     * Method used to actually set up the item view and controllers
     */
    @Override
    public NotesAdapter.NoteViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates with a null parent, so the row's root layout parameters from the XML are not
        // applied against the RecyclerView.
        View v = LayoutInflater.from(context).inflate(R.layout.row_notes_manager, null);
        v.setBackgroundResource(R.drawable.linedialog);
        return new NotesAdapter.NoteViewHolder(v);
    }

    public void filter(String text) {
        // Lowercasing both this text and each note body makes matching case-insensitive. For
        // example, "Work" matches a note reading "team WORK".
        filterText = text.toLowerCase(Locale.getDefault());
        System.out.println("Char text "+ filterText);
        System.out.println("Char text before "+notes.size());
        System.out.println("Char text before "+allNotes.size());
        // The shown list is emptied first and then refilled only from allNotes, so repeated
        // filters never narrow an already filtered list.
        notes.clear();
        System.out.println("Char text after "+notes.size());
        System.out.println("Char text after "+allNotes.size());
        // An empty query restores every note in master-list order.
        if (filterText.length() == 0) {
            System.out.print("fi size if null string "+allNotes.size());
            notes.addAll(allNotes);
        } else {
            System.out.print("fi size if string "+allNotes.size());
            System.out.println("Char text "+ filterText + " else");
            for (int i = 0; i < allNotes.size(); i++) {
                System.out.println("Char text "+ filterText + " else loping ");
                if (allNotes.get(i).getNotes().toLowerCase(Locale.getDefault()).contains(filterText)) {
                    System.out.println("Char text "+ filterText + " else done ");
                    notes.add(allNotes.get(i));
                }
            }
        }
        notifyDataSetChanged();
        // Hands the filtered list object itself to NotesManager, so later changes to notes are
        // seen there too.
        NotesManager.notesList = notes;
    }

    @Override
    public void onBindViewHolder(NoteViewHolder holder, int position) {
        String notesText;
        // Stored text keeps semicolons as the "~semicolon~" marker, and it is turned back into ";"
        // only for display.
        if (notes.get(position).getNotes().contains("~semicolon~")) {
            notesText = notes.get(position).getNotes().replace("~semicolon~", ";");
            holder.noteText.setText(notesText);
        } else {
            holder.noteText.setText(notes.get(position).getNotes());
        }
        // A non-empty, non-"0" end-time value is parsed as an integer colour for the note text;
        // otherwise the text is white on the dark theme and black on the light one.
        if (notes.get(position).getEndTime() != null && !notes.get(position).getEndTime().equals("") && !notes.get(position).getEndTime().equals("0")) {
            holder.noteText.setTextColor(Integer.parseInt(notes.get(position).getEndTime()));
        } else {
            if (darkTheme) {
                holder.noteText.setTextColor(this.context.getResources().getColor(R.color.White));
            } else {
                holder.noteText.setTextColor(this.context.getResources().getColor(R.color.Black));
            }
        }
        String date = notes.get(position).getDate();
        if (date == null) {
            AppUtils.showToast(context.getResources().getString(R.string.error_with_date_today_select), context);
            // A missing date falls back to today in yyyy-MM-dd form, after a toast, so the split
            // below always has three parts.
            date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        }
        // Splitting on "-" gives the year at index 0, the month at index 1 and the day at index 2.
        String dateArray[] = AppUtils.splitString(date, "-");
        //creating date, month and year
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DATE, Integer.parseInt(dateArray[2]));
        // Calendar months start at zero, so a stored month of 3 becomes index 2.
        c.set(Calendar.MONTH, Integer.parseInt(dateArray[1]) - 1);
        c.set(Calendar.YEAR, Integer.parseInt(dateArray[0]));
        // The time is fixed at noon and the smaller fields are zeroed, so the Calendar keeps none
        // of the current clock time.
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        SimpleDateFormat mFormat;
        // Option 1 gives a pattern like "March 07, 2000"; any other value gives "07 March, 2000".
        if (dateFormatOption == 1) {
            mFormat = monthFirstFormat;
        } else {
            mFormat = dayFirstFormat;
        }
        String dateString = mFormat.format(c.getTime().getTime());
        holder.dateText.setText(dateString);

        if (darkTheme) {
            holder.bottomLayout.setBackgroundColor(this.context.getResources().getColor(R.color.prefer_google_dark_header_color));
        } else {
            holder.bottomLayout.setBackgroundColor(this.context.getResources().getColor(R.color.White));
        }

        //fill favorite icon
        if (notes.get(position).getShiftId() == 1) {
            // A shift id of 1 tints the star with the accent colour; any other value greys it.
            holder.favImage.setColorFilter(ContextCompat.getColor(this.context, R.color.fancy_color_three));
        } else {
            holder.favImage.setColorFilter(ContextCompat.getColor(this.context, R.color.LightGrey));
        }

        //fill duty color
        if (notes.get(position).getStartTime() != null && !notes.get(position).getStartTime().equals("") && !notes.get(position).getStartTime().equals("0")) {
            // A non-empty, non-"0" start-time value is parsed as the row's fill colour, in the
            // same way the end time gives the text colour.
            holder.fillLayout.setBackgroundColor(Integer.parseInt(notes.get(position).getStartTime()));
        } else {
            if (darkTheme) {
                holder.fillLayout.setBackgroundColor(this.context.getResources().getColor(R.color.prefer_google_dark_color));
            } else {
                holder.fillLayout.setBackgroundColor(this.context.getResources().getColor(R.color.White));
            }
        }

        // The label shows only when the category has a non-empty name and a non-zero row id;
        // otherwise its icon and name are removed from the layout with GONE.
        if (notes.get(position).getCategory().getName() != null && !notes.get(position).getCategory().getName().equals("") && notes.get(position).getCategory().getRowId() != 0) {
            holder.labelImage.setVisibility(View.VISIBLE);
            holder.labelName.setVisibility(View.VISIBLE);
            holder.labelName.setText(notes.get(position).getCategory().getName());
        } else {
            holder.labelImage.setVisibility(View.GONE);
            holder.labelName.setVisibility(View.GONE);
        }

    }


    /**
     * Inner class that represents the actual views contained in each cell
     */
    class NoteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView dateText, noteText, labelName;
        LinearLayout fillLayout, labelLayout;
        LinearLayout bottomLayout;
        ImageView deleteImage, favImage,
                labelImage;

        /**
         * The whole row and the delete and star icons all use this holder as their click listener,
         * and onClick tells them apart by view id.
         */
        public NoteViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            fillLayout = (LinearLayout) itemView.findViewById(R.id.fillLayout);
            bottomLayout = (LinearLayout) itemView.findViewById(R.id.bottomLayout);
            dateText = (TextView) itemView.findViewById(R.id.notesDateTv);
            noteText = (TextView) itemView.findViewById(R.id.notesText);

            labelLayout = (LinearLayout) itemView.findViewById(R.id.labelLayoutOnNote);
            labelName = (TextView) itemView.findViewById(R.id.labelName);

            deleteImage = (ImageView) itemView.findViewById(R.id.notesDeleteImv);
            deleteImage.setOnClickListener(this);
            labelImage = (ImageView) itemView.findViewById(R.id.labelImv);
            favImage = (ImageView) itemView.findViewById(R.id.markNoteFavImv);
            favImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.notesDeleteImv:
                    // NO_POSITION means the holder is no longer tied to a list item, so the click
                    // is ignored rather than passed to deleteNote().
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        break;
                    }
                    AppUtils.showToast(context.getResources().getString(R.string.notes_deleted), context);
                    deleteNote(getAdapterPosition());
                    break;
                case R.id.markNoteFavImv:
                    break;
                default:
                    // Any click on the row outside the two icons opens AddNote with the note's row
                    // id and date as extras.
                    AppUtils.logFirebaseEvent(context, "NotesManagerEditNote", "NotesManagerEditNote", "NotesManagerEditNote");
                    Intent intent = new Intent(context, AddNote.class);
                    intent.putExtra("idNote", notes.get(getAdapterPosition()).getRowId());
                    intent.putExtra("date", notes.get(getAdapterPosition()).getDate());
                    context.startActivity(intent);
            }

        }
    }
}

/*
 * Lists SOS message templates, each with a title and message, and lets the user edit, delete or
 * choose one as the default template. It follows the same flow as the contact adapter: the host
 * context must implement TemplateActionListener and DefaultActionListener and be a
 * SOSTemplateActivity for the dark-mode check. Edit and delete taps go to the host with the row
 * position as a string. A tap elsewhere on the row stores that Notification as JSON in
 * LoginPreferences and refreshes the list, so binding can highlight the row whose id matches the
 * stored one.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.LoginPreferences;
import app.util2.AppUtils;

import com.google.gson.Gson;
import com.pack.myshiftwork.Activities.SOSTemplateActivity;
import com.pack.myshiftwork.R;

import model.Notification;

import java.util.List;

import listeners.DefaultActionListener;
import listeners.TemplateActionListener;

public class SosTemplateAdapter extends RecyclerView.Adapter<SosTemplateAdapter.TemplateViewHolder> {

    List<Notification> items;
    Context context;
    TemplateActionListener templateListener;
    DefaultActionListener defaultListener;
    int screenWidth;

    /**
     * Both listener casts happen here, so a context missing either interface fails at
     * construction.
     */
    public SosTemplateAdapter(Context c,List<Notification> items){
        this.items = items;
        context = c;
        templateListener = (TemplateActionListener)context;
        defaultListener = (DefaultActionListener)context;
        WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = window.getDefaultDisplay();
        screenWidth = display.getWidth();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(TemplateViewHolder holder, int position) {
        holder.titleText.setText(items.get(position).getTitle());
        holder.messageText.setText(items.get(position).getMessage());
        // Reads and parses the saved default template on every bind; when nothing is saved Gson
        // returns null and no row is highlighted.
        Notification sosTemplate = new Gson().fromJson(LoginPreferences.getInstance(context).getSosTemplate(),Notification.class);
        // The match is by id. All four branches set both the background and the delete-icon tint,
        // so recycled holders never keep a stale selection look.
        if (sosTemplate != null && sosTemplate.getId().equals(items.get(position).getId())){
            if (!((SOSTemplateActivity) context).isDarkModeActive()) {
                holder.selectionLayout.setBackgroundResource(R.drawable.round_edges_border_selected_package);
                holder.deleteImage.setColorFilter(ContextCompat.getColor(context, R.color.Grey));
            } else {
                holder.selectionLayout.setBackgroundResource(R.drawable.round_edges_border_selected_package_dark_mode);
                holder.deleteImage.setColorFilter(ContextCompat.getColor(context, R.color.dark_mode_text_title));

            }
        }else {
            if (!((SOSTemplateActivity) context).isDarkModeActive()) {
                holder.selectionLayout.setBackgroundColor(context.getResources().getColor(R.color.White));
                holder.deleteImage.setColorFilter(ContextCompat.getColor(context, R.color.Grey));
            } else {
                holder.selectionLayout.setBackgroundColor(context.getResources().getColor(R.color.prefer_google_dark_color));
                holder.deleteImage.setColorFilter(ContextCompat.getColor(context, R.color.dark_mode_text_title));

            }
        }
    }

    @Override
    public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_sos_template,parent,false);
        return new TemplateViewHolder(view);
    }

    class TemplateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView deleteImage;
        LinearLayoutCompat editLayout,deleteLayout;
        ConstraintLayout selectionLayout;
        TextView messageText,titleText;
        /**
         * The row itself, the delete icon, its layout and the edit layout all report to this same
         * listener. onClick separates them by view id, and any id not listed in its cases falls to
         * the default branch.
         */
        public TemplateViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            deleteImage = itemView.findViewById(R.id.deleteImv);
            deleteImage.setOnClickListener(this);
            titleText = itemView.findViewById(R.id.titleStr);
            messageText = itemView.findViewById(R.id.messageStr);
            selectionLayout = itemView.findViewById(R.id.selectionLayout);
            deleteLayout = itemView.findViewById(R.id.deleteImvL);
            deleteLayout.setOnClickListener(this);
            editLayout = itemView.findViewById(R.id.editL);
            editLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.editImv:
                case R.id.editL:
                    // true asks the host to edit the template at this position; the delete branch
                    // sends false with the same position.
                    templateListener.onTemplateAction(String.valueOf(getAdapterPosition()),true);
                    break;
                case R.id.deleteImvL:
                case R.id.deleteImv:
                    templateListener.onTemplateAction(String.valueOf(getAdapterPosition()),false);
                    break;
                default:
                    // 0 marks the clicked row as the default, -1 clears the others
                    for (int i = 0;i < items.size();i++){
                        // For example, tapping the first of three rows leaves rowIds 0, -1, -1.
                        if (i == getAdapterPosition()){
                            items.get(getAdapterPosition()).setRowId(0);
                        }else {
                            items.get(i).setRowId(-1);
                        }
                    }
                    // The stored template is what onBindViewHolder compares against. The toast
                    // confirms the save, and notifyDataSetChanged rebinds every row so only the
                    // new default is highlighted.
                    LoginPreferences.getInstance(context).setSosTemplate(new Gson().toJson(items.get(getAdapterPosition())));
                    AppUtils.showToast(context.getResources().getString(R.string.default_template_saved),context);
                    notifyDataSetChanged();
                    break;
            }
        }
    }
}

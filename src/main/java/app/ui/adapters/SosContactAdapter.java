/*
 * Shows SOS recipients in a RecyclerView, each row with phone, name and email, and lets the user
 * edit, delete or pick one as the default. The host context must implement both the contact and
 * default action listeners and be a SOSViewRegisterActivity, whose dark-mode flag picks the
 * colors. Edit and delete clicks go to the host with the row position as a string. A tap elsewhere
 * on the row saves that recipient as JSON in LoginPreferences and redraws the list, and binding
 * reads that saved JSON back to decide which row is highlighted.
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
import com.pack.myshiftwork.Activities.SOSViewRegisterActivity;
import com.pack.myshiftwork.R;

import model.Recipient;

import java.util.List;

import listeners.ContactActionListener;
import listeners.DefaultActionListener;

public class SosContactAdapter extends RecyclerView.Adapter<SosContactAdapter.ContactViewHolder> {

    List<Recipient> items;
    Context context;
    int screenWidth;
    ContactActionListener contactListener;
    DefaultActionListener defaultListener;

    /**
     * Casts the context to both listener interfaces right away, so a context that lacks either one
     * fails here with a ClassCastException rather than on the first click.
     */
    public SosContactAdapter(Context c,List<Recipient> items){
        this.items = items;
        context = c;
        WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = window.getDefaultDisplay();
        screenWidth = display.getWidth();
        contactListener = (ContactActionListener)context;
        defaultListener = (DefaultActionListener)context;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        holder.phoneText.setText(items.get(position).getReceiversPhone());
        holder.relationText.setText(items.get(position).getName());
        holder.emailText.setText(items.get(position).getReceiversEmail());
        // The saved default is parsed again on every bind rather than cached, so a change made in
        // onClick shows up after notifyDataSetChanged. With no saved value Gson yields null, and
        // every row then takes the unselected branch.
        Recipient sosConfig = new Gson().fromJson(LoginPreferences.getInstance(context).getSosConfig(),Recipient.class);
        // Rows match the default by id, not by position or rowId. Each branch sets both the
        // background and the icon tint because holders are recycled and would otherwise keep the
        // previous row's look.
        if (sosConfig != null && sosConfig.getId().equals(items.get(position).getId())){
            if (!((SOSViewRegisterActivity) context).isDarkModeActive()) {
                holder.selectionLayout.setBackgroundResource(R.drawable.round_edges_border_selected_package);
                holder.deleteImage.setColorFilter(ContextCompat.getColor(context, R.color.Grey));
            } else {
                holder.selectionLayout.setBackgroundResource(R.drawable.round_edges_border_selected_package_dark_mode);
                holder.deleteImage.setColorFilter(ContextCompat.getColor(context, R.color.dark_mode_text_title));
            }
        }else {
            if (!((SOSViewRegisterActivity) context).isDarkModeActive()) {
                holder.deleteImage.setColorFilter(ContextCompat.getColor(context, R.color.Grey));
                holder.selectionLayout.setBackgroundColor(context.getResources().getColor(R.color.White));
            } else {
                holder.selectionLayout.setBackgroundColor(context.getResources().getColor(R.color.prefer_google_dark_color));
                holder.deleteImage.setColorFilter(ContextCompat.getColor(context, R.color.dark_mode_text_title));
            }
        }
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_sos_contact,parent,false);
        return new ContactViewHolder(view);
    }

    class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView deleteImage,editImage;
        TextView phoneText,relationText,emailText;
        ConstraintLayout selectionLayout;
        LinearLayoutCompat deleteLayout,editLayout;
        /**
         * The whole row, the edit and delete layouts and their icons all share this holder as
         * click listener, so onClick tells them apart by view id.
         */
        public ContactViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            deleteImage = itemView.findViewById(R.id.deleteImv);
            editImage = itemView.findViewById(R.id.editImv);
            selectionLayout = itemView.findViewById(R.id.selectionLayout);
            emailText = itemView.findViewById(R.id.emailStr);
            relationText = itemView.findViewById(R.id.relationStr);
            phoneText = itemView.findViewById(R.id.phoneStr);
            deleteLayout = itemView.findViewById(R.id.deleteL);
            deleteLayout.setOnClickListener(this);
            editLayout = itemView.findViewById(R.id.editL);
            editLayout.setOnClickListener(this);
            deleteImage.setOnClickListener(this);
            editImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.editImv:
                case R.id.editL:
                    // The position is passed as a string and true means edit; the delete branch
                    // below sends the same position with false.
                    contactListener.onContactAction(String.valueOf(getAdapterPosition()),true);
                    break;
                case R.id.deleteImv:
                case R.id.deleteL:
                    contactListener.onContactAction(String.valueOf(getAdapterPosition()),false);
                    break;
                default:
                    // 0 marks the clicked row as the default, -1 clears the others
                    for (int i = 0;i < items.size();i++){
                        // With three rows and a tap on the second, the rowIds end as -1, 0, -1.
                        if (i == getAdapterPosition()){
                            items.get(getAdapterPosition()).setRowId(0);
                        }else {
                            items.get(i).setRowId(-1);
                        }
                    }
                    // Only the tapped recipient is stored, and onBindViewHolder later compares its
                    // id against each row. notifyDataSetChanged rebinds every row so the highlight
                    // moves off the old default.
                    LoginPreferences.getInstance(context).setSosConfig(new Gson().toJson(items.get(getAdapterPosition())));
                    AppUtils.showToast(context.getResources().getString(R.string.default_config_saved),context);
                    notifyDataSetChanged();
                    break;
            }
        }
    }
}

/*
 * Shows community posts in a RecyclerView and opens a detail screen when a card is tapped.
 * onCreateViewHolder inflates a card through RowCommunityBinding, colors it for dark or light mode
 * and attaches the click listener. onBindViewHolder fills in the image, the blurred image, the
 * author, the title, the trimmed description and a reformatted date from the post at that
 * position. A tap serializes the post to JSON with Gson and passes it to
 * CommunityPostDetailActivity under the "POST" extra. The list given to the constructor is kept,
 * not copied.
 */
package app.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import api.ApiClient;
import app.ui.binding.RowCommunityBinding;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.pack.myshiftwork.Activities.CommunityPostDetailActivity;
import com.pack.myshiftwork.R;
import kotlin.text.StringsKt;
import model.Post;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public final class PostListAdapter extends RecyclerView.Adapter<PostListAdapter.PostViewHolder> {
   private Context context;
   private List<Post> posts;
   private boolean darkMode;
   private Context context2;
   private List<Post> finalPostListAdapter;

   @Override
   public int getItemCount() {
      return this.posts.size();
   }

   /**
    * The position is read from the holder at tap time rather than when the holder is created,
    * because the holder is reused for other positions. NO_POSITION ends the tap without starting
    * the activity.
    */
   private static void openPostDetail(PostViewHolder holder, PostListAdapter adapter, View v) {
      Intent intent = new Intent(adapter.context, CommunityPostDetailActivity.class);
      Log.e("positi", " - " + holder.getAdapterPosition());
      int position = holder.getAdapterPosition();
      if (position == RecyclerView.NO_POSITION) {
         return;
      }
      Gson gson = new Gson();
      intent.putExtra("POST", "" + gson.toJson(adapter.posts.get(position)));
      adapter.context.startActivity(intent);
   }

   @Override
   public void onBindViewHolder(PostViewHolder holder, int position) {
      // The image and its blurred backdrop load the same URL, which is the post's image path
      // appended to ApiClient.baseUrl.
      Glide.with(this.context).load(ApiClient.baseUrl + this.posts.get(position).getImageUrl()).into(holder.getBinding().postImage);
      Glide.with(this.context).load(ApiClient.baseUrl + this.posts.get(position).getImageUrl()).into(holder.getBinding().postBlurImage);
      TextView descriptionView = holder.getBinding().postSmallDescriptionText;
      String description = this.posts.get(position).getDescription();
      String createdAt = null;
      descriptionView.setText(description != null ? StringsKt.trim((CharSequence) description).toString() : null);
      holder.getBinding().postAuthorText.setText(this.posts.get(position).getPostedBy());
      holder.getBinding().postTitleText.setText(this.posts.get(position).getTitle());
      String date = this.posts.get(position).getPostedOn();
      // The date is cleared first so a recycled card does not keep the previous post's date when
      // this post has none or its date fails to parse.
      holder.getBinding().postDateText.setText(null);
      if (date != null) {
         createdAt = date;
      }

      if (createdAt != null) {
         // Keep only the date part before the "T" of the timestamp
         int timeIndex = StringsKt.indexOf((CharSequence) createdAt, "T", 0, false);
         // A value with a "T" is cut there, and a value without one is used whole. The remainder
         // is parsed as yyyy-MM-dd and shown as dd MMM yyyy, with the month abbreviation in the
         // default locale.
         String split = timeIndex >= 0 ? createdAt.substring(0, timeIndex) : createdAt;
         DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
         DateFormat targetFormat = new SimpleDateFormat("dd MMM yyyy");

         try {
            Date parsed = originalFormat.parse(split);
            String formattedDate = targetFormat.format(parsed);
            holder.getBinding().postDateText.setText(String.valueOf(formattedDate));
         } catch (ParseException e) {
            e.printStackTrace();
         }
      }

   }

   @Override
   public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      RowCommunityBinding binding = RowCommunityBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
      final PostViewHolder holder = new PostViewHolder(binding);
      // Colors are set once when the holder is created, so the darkMode value from the constructor
      // applies to every card.
      if (this.darkMode) {
         binding.postTitleText.setTextColor(this.context.getResources().getColor(R.color.prefer_header));
         binding.postSmallDescriptionText.setTextColor(this.context.getResources().getColor(R.color.dark_mode_text_title));
         binding.cardView.setCardBackgroundColor(this.context.getResources().getColor(R.color.prefer_google_dark_color));
      } else {
         binding.postTitleText.setTextColor(this.context.getResources().getColor(R.color.prefer_google_dark_color));
         binding.postSmallDescriptionText.setTextColor(this.context.getResources().getColor(R.color.Black));
         binding.cardView.setCardBackgroundColor(this.context.getResources().getColor(R.color.White));
      }

      holder.itemView.setOnClickListener(v -> openPostDetail(holder, this, v));
      return holder;
   }

   public PostListAdapter(Context context, List<Post> postList, boolean darkMode) {
      super();
      this.context = context;
      this.posts = postList;
      this.darkMode = darkMode;
      this.context2 = context;
      this.finalPostListAdapter = postList;
   }

   /**
    * Wraps a card's binding so onBindViewHolder reaches its views through getBinding.
    */
   public static final class PostViewHolder extends RecyclerView.ViewHolder {
      private RowCommunityBinding binding;

      public final RowCommunityBinding getBinding() {
         return this.binding;
      }

      public PostViewHolder(RowCommunityBinding binding) {
         super(binding.getRoot());
         this.binding = binding;
      }
   }
}

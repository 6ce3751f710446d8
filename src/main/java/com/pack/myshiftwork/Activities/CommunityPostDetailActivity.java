/*
 * Shows one community post, passed in as JSON under the "POST" extra: its images, title, author,
 * trimmed description and reformatted posting date. Colours follow the app's dark-mode flag. The
 * edit button appears only when the post's account id matches the signed-in account. It hands the
 * same JSON to AddCommunityPostActivity, and when that screen returns RESULT_OK this one closes.
 */
package com.pack.myshiftwork.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.pack.myshiftwork.R;

import api.ApiClient;

import app.ads.SyncPreferences;
import app.ui.binding.CommunityPostDetailBinding;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import kotlin.text.StringsKt;

import model.Post;

public final class CommunityPostDetailActivity extends BaseAppCompatActivity {
    private Post post;
    private CommunityPostDetailBinding binding;
    private final ActivityResultLauncher<Intent> editLauncher;

    /**
     * The result launcher is registered in the constructor because registration has to happen
     * before the activity reaches the started state.
     */
    public CommunityPostDetailActivity() {
        // The detail screen is closed once the post has been edited successfully
        editLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) {
                finish();
            }
        });
    }

    /**
     * Each field tolerates a null post, which is what Gson yields when the extra is missing. The
     * image address is the API base URL followed by the post's relative image path.
     */
    private final void bindPost(Post item) {
        Glide.with(this).load(ApiClient.baseUrl + (item != null ? item.getImageUrl() : null)).into(binding.blurImage);
        Glide.with(this).load(ApiClient.baseUrl + (item != null ? item.getImageUrl() : null)).into(binding.postImage);

        String content = item != null ? item.getDescription() : null;
        binding.descriptionText.setText(content != null ? StringsKt.trim(content).toString() : null);
        binding.authorText.setText(item != null ? item.getPostedBy() : null);
        binding.titleText.setText(item != null ? item.getTitle() : null);

        String createdDate = item != null ? item.getPostedOn() : null;

        // Only the author of the post may edit it
        boolean isOwner = false;
        if (item != null) {
            Integer userId = item.getAccountId();
            int accountId = SyncPreferences.getInstance(this).getAccountId();
            // The Integer is unboxed for the comparison, and a null account id on the post means
            // the viewer is not the owner.
            isOwner = userId != null && userId == accountId;
        }
        binding.addEventButton.setVisibility(isOwner ? View.VISIBLE : View.GONE);

        if (createdDate != null) {
            // A value such as yyyy-MM-ddTHH:mm:ss is cut at the T, leaving yyyy-MM-dd. That part
            // is then rendered as day, short month name and year in the default locale. A value
            // without a T is parsed whole.
            int timeIndex = createdDate.indexOf("T");
            String datePart = timeIndex >= 0 ? createdDate.substring(0, timeIndex) : createdDate;
            DateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd");
            DateFormat toFormat = new SimpleDateFormat("dd MMM yyyy");
            try {
                binding.dateText.setText(toFormat.format(fromFormat.parse(datePart)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = CommunityPostDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.backImage.setOnClickListener(view -> finish());

        // Starts from the dark card colour and switches to white only in light mode.
        int cardColor = R.color.prefer_google_dark_color;
        int iconColor;
        if (BaseAppCompatActivity.isDarkModeActive()) {
            iconColor = R.color.Grey;
            binding.titleText.setTextColor(ContextCompat.getColor(this, R.color.Grey));
            binding.authorText.setTextColor(ContextCompat.getColor(this, R.color.Grey));
            binding.headerLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.prefer_google_dark_header_color));
        } else {
            binding.titleText.setTextColor(ContextCompat.getColor(this, R.color.prefer_google_dark_color));
            binding.authorText.setTextColor(ContextCompat.getColor(this, R.color.Black));
            cardColor = R.color.White;
            binding.headerLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.White));
            iconColor = R.color.dark_mode_text_title;
        }
        binding.backImage.setColorFilter(ContextCompat.getColor(this, iconColor));
        ((CardView) findViewById(R.id.cardView)).setCardBackgroundColor(getResources().getColor(cardColor));

        binding.addEventButton.setOnClickListener(view -> {
            Intent intent = new Intent(this, AddCommunityPostActivity.class);
            // The post is serialised again so the editing screen receives it in the same form this
            // screen was given.
            intent.putExtra("POST", new Gson().toJson(post));
            editLauncher.launch(intent);
        });

        Bundle extras = getIntent().getExtras();
        // Read after the views and listeners are set up; bindPost then fills the views.
        post = new Gson().fromJson(extras != null ? extras.getString("POST") : null, Post.class);
        bindPost(post);
    }
}

/*
 * Lets the user create a community post, or edit one passed in as JSON under the "POST" extra, by
 * entering a title, description, category and image, then uploading everything as a multipart
 * request. onCreate styles the screen for dark or light mode and starts an asynchronous category
 * fetch. When the categories arrive, the spinner is filled and, for an edit, fillForm copies the
 * existing post into the fields. An image is chosen through a dialog and the image picker, whose
 * result in onActivityResult sets imageFile. The add button runs validateInput and then
 * submitPost, and a success code from the server finishes the activity with RESULT_OK.
 */
package com.pack.myshiftwork.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;

import androidx.core.content.ContextCompat;

import ads.AdBanner;

import api.ApiClient;
import api.ApiService;

import app.ads.SyncPreferences;
import app.dialog.ImagePickerDialog;
import app.ui.adapters.SpinnerTextAdapter;
import app.ui.binding.AddCommunityPostBinding;
import app.util2.AppUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.dhaval2404.imagepicker.ImagePicker;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pack.myshiftwork.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import model.Category;
import model.Label;
import model.Post;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Objects;

import kotlin.text.StringsKt;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class AddCommunityPostActivity extends BaseAppCompatActivity
        implements AdapterView.OnItemSelectedListener {
    /**
     * View binding inflated in onCreate; every view is reached through it except the add, cancel
     * and add-image buttons, which are looked up by id.
     */
    private AddCommunityPostBinding binding;
    /**
     * Post being edited, parsed from the "POST" intent extra; null when creating a new post, which
     * also makes the submitted post id "0".
     */
    private Post existingPost;
    /**
     * Request code handed to the image picker for camera capture and matched again in
     * onActivityResult.
     */
    private final int cameraRequestCode = 103;
    private Uri cameraUri;
    /**
     * Request code handed to the image picker for gallery selection and matched again in
     * onActivityResult.
     */
    private final int galleryRequestCode = 102;
    private Uri galleryUri;
    /**
     * File built from the picked image's URI path; null until an image is picked in this session,
     * and only a non-null file passes validation and adds the image part to the upload.
     */
    private File imageFile;
    private AdBanner adBanner;

    /**
     * Spinner entries: once categories load, index 0 is the "Select Category" placeholder with row
     * id -1, followed by one entry per fetched category; rebuilt on each category response.
     */
    private ArrayList<Label> categories = new ArrayList<>();
    /**
     * Row id of the chosen spinner entry; -1 means nothing real is chosen (the placeholder or a
     * category without an id), which validateInput rejects.
     */
    private long selectedCategoryId = -1L;

    public final Post getExistingPost() {
        return existingPost;
    }

    public final ArrayList<Label> getCategories() {
        return categories;
    }

    public final void setCategories(ArrayList<Label> categories) {
        this.categories = categories;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = AddCommunityPostBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);

        adBanner = new AdBanner(this);
        Bundle extras = getIntent().getExtras();
        existingPost = new Gson().fromJson(extras != null ? extras.getString("POST") : null, Post.class);
        // The reselect hint is shown only when editing, because the existing image is merely
        // previewed and a new one must still be picked.
        binding.reselectImageText.setVisibility(existingPost != null ? View.VISIBLE : View.GONE);

        binding.header.backImage.setOnClickListener(v -> finish());
        // Dark mode gets the dark header background and a light back arrow; otherwise a white
        // background and a grey arrow are used.
        if (BaseAppCompatActivity.isDarkModeActive()) {
            binding.contentLayout.setBackgroundColor(
                    ContextCompat.getColor(
                            this,
                            R.color.prefer_google_dark_header_color
                    )
            );
            binding.header.backImage
                    .setColorFilter(
                            ContextCompat.getColor(
                                    this,
                                    R.color.dark_mode_text_title
                            )
                    );
        } else {
            binding.contentLayout.setBackgroundColor(
                    ContextCompat.getColor(
                            this,
                            R.color.White
                    )
            );
            binding.header.backImage
                    .setColorFilter(
                            ContextCompat.getColor(
                                    this,
                                    R.color.Grey
                            )
                    );
        }

        // Categories load asynchronously; filling the form for an existing post waits for that
        // response so the post's category can be matched to a spinner position.
        this.loadCategories();
        binding.categorySpinner.setOnItemSelectedListener(this);

        findViewById(R.id.addBtn).setOnClickListener(v -> {
            if (this.validateInput()) {
                // New posts are sent with id "0", edits with the existing post's id.
                String postId = existingPost != null ? String.valueOf(existingPost.getId()) : "0";
                this.submitPost(postId);
            }
        });
        findViewById(R.id.buttonCancel).setOnClickListener(v -> finish());
        findViewById(R.id.addimageL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageSourceDialog();
            }
        });
        if (BaseAppCompatActivity.isDarkModeActive()) {
            binding.categorySpinner.setPopupBackgroundResource(R.drawable.round_edges_share_black);
        } else {
            binding.categorySpinner.setPopupBackgroundResource(R.drawable.round_edges_share_white);
        }
    }

    /**
     * Option 0 opens the camera and option 1 the gallery, each logged as an analytics event first;
     * any other position returns without dismissing the dialog.
     */
    private void showImageSourceDialog() {
        ImagePickerDialog.showImagePicker(
                true,
                this,
                new ImagePickerDialog.ImagePickerListener() {
                    @Override
                    public void onCancel(ImagePickerDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onOptionSelected(ImagePickerDialog dialog, int position) {
                        String accountImagePickFrom;
                        switch (position) {
                            case 0:
                                accountImagePickFrom = "AccountSettingImagePickFromCamera";
                                AppUtils.logFirebaseEvent(
                                        AddCommunityPostActivity.this,
                                        accountImagePickFrom,
                                        accountImagePickFrom,
                                        accountImagePickFrom
                                );
                                startCamera();
                                break;

                            case 1:
                                accountImagePickFrom = "AccountSettingImagePickFromGallery";
                                AppUtils.logFirebaseEvent(
                                        AddCommunityPostActivity.this,
                                        accountImagePickFrom,
                                        accountImagePickFrom,
                                        accountImagePickFrom
                                );
                                startGalleryPicker();
                                break;

                            default:
                                return;
                        }
                        dialog.dismiss();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            // A successful result must carry an intent; its data URI is the picked image.
            Uri selectedImageUri = Objects.requireNonNull(intent).getData();

            if (requestCode == this.cameraRequestCode) {
                //Photo from camera
                cameraUri = selectedImageUri;
                showSelectedImage(selectedImageUri);
                // The URI drives the preview, while imageFile takes the URI's path component and
                // is what submitPost uploads.
                imageFile = new File(Objects.requireNonNull(selectedImageUri).getPath());
            } else if (requestCode == this.galleryRequestCode) {
                //Photo from gallery
                galleryUri = selectedImageUri;
                showSelectedImage(selectedImageUri);
                imageFile = new File(Objects.requireNonNull(selectedImageUri).getPath());
            }
        } else {
            // 64 is the image picker's error result code
            String message = resultCode == ImagePicker.RESULT_ERROR
                    ? ImagePicker.getError(intent)
                    : "Task Cancelled";
            AppUtils.showToast(message, this);
        }
    }

    /**
     * Starts camera-only capture through the image picker with a chain of save directories,
     * reporting back under cameraRequestCode.
     */
    public final void startCamera() {
        ImagePicker.with(this)
                .cameraOnly()
                .saveDir(Objects.requireNonNull(this.getExternalFilesDir(null)))
                .saveDir(Objects.requireNonNull(this.getExternalFilesDir(Environment.DIRECTORY_DCIM)))
                .saveDir(Objects.requireNonNull(this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)))
                .saveDir(Objects.requireNonNull(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES)))
                .saveDir(
                        new File(
                                this.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                                "ImagePicker"
                        )
                )
                .saveDir(Objects.requireNonNull(this.getExternalFilesDir("ImagePicker")))
                .saveDir(new File(this.getExternalCacheDir(), "ImagePicker"))
                .saveDir(new File(this.getCacheDir(), "ImagePicker"))
                .saveDir(
                        new File(
                                this.getFilesDir(),
                                "ImagePicker"
                        )
                )
                .start(this.cameraRequestCode);
    }

    /**
     * Gallery selection is limited to PNG and JPEG, goes through cropping and is capped at 1080 by
     * 1920 pixels; the result arrives under galleryRequestCode.
     */
    private void startGalleryPicker() {
        ImagePicker.with(this)
                .galleryOnly()
                .crop()
                .galleryMimeTypes(
                        new String[]{
                                "image/png",
                                "image/jpg",
                                "image/jpeg"
                        }
                )
                .maxResultSize(1080, 1920)
                .start(this.galleryRequestCode);
    }

    /**
     * Reveals the preview and loads the picked image into it, showing the profile drawable while
     * loading or if loading fails.
     */
    public final void showSelectedImage(Uri selectedImageUri) {
        binding.imagePreview.setVisibility(View.VISIBLE);
        Glide.with(this)
                .load(selectedImageUri)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.profile)
                .error(R.drawable.profile)
                .into(binding.imagePreview);
    }

    /**
     * Copies the post's title and description into the two text fields, selects its category and
     * loads its stored image from the API base URL joined with the post's image path; imageFile
     * stays null, so a new image must still be picked before submitting.
     */
    private void fillForm(Post existing) {
        binding.title1Edit.setText(existing.getTitle());
        binding.title2Edit.setText(existing.getDescription());
        binding.reselectImageText.setVisibility(View.VISIBLE);

        Integer categoryId = existing.getCategoryId();
        if (categoryId != null) {
            // The spinner entry whose row id matches the category id is selected.
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).getRowId() == categoryId.longValue()) {
                    binding.categorySpinner.setSelection(i);
                    // If no entry matches, or the post has no category id, the spinner selection
                    // is left unchanged.
                    break;
                }
            }
        }

        binding.imagePreview.setVisibility(View.VISIBLE);
        Glide.with(this)
                .load(ApiClient.baseUrl + existing.getImageUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.profile)
                .error(R.drawable.profile)
                .into(binding.imagePreview);
    }

    /**
     * Every field is sent as a plain form part; joining with "" turns each value into its string
     * form, so a null account id or token would be sent as the text "null".
     */
    private void submitPost(String postId) {
        AppUtils.showProgress(this);
        SyncPreferences pref = SyncPreferences.getInstance(this);
        ApiService service = ApiClient.getRetrofit().create(ApiService.class);
        // ===== build normal form params =====
        RequestBody accountId = RequestBody.create(MultipartBody.FORM, "" + pref.getAccountId());
        RequestBody token = RequestBody.create(MultipartBody.FORM, "" + pref.getToken());
        RequestBody title =
                RequestBody.create(MultipartBody.FORM, "" + binding.title1Edit.getText());
        RequestBody description =
                RequestBody.create(MultipartBody.FORM, "" + binding.title2Edit.getText());
        RequestBody postIdBody = RequestBody.create(MultipartBody.FORM, postId);
        // The category sent is the spinner row id, which validateInput has already checked is not
        // -1.
        RequestBody categoryId = RequestBody.create(
                MultipartBody.FORM,
                "" + selectedCategoryId
        );

        // ===== build image part =====
        MultipartBody.Part imagePart = null;
        // The image part, named "imageURL" and carrying the file name, is built only when
        // imageFile exists; otherwise null is passed in its place.
        RequestBody imageBody =
                (imageFile != null) ? RequestBody.create(
                        MediaType.parse(
                                "image/*"
                        ), imageFile
                ) : null;

        if (imageBody != null) {
            imagePart = MultipartBody.Part.createFormData(
                    "imageURL",
                    imageFile != null ? imageFile.getName() : null,
                    imageBody
            );
        }
        // ===== call API =====
        Call<JsonElement> call =
                service.savePost(
                        accountId,
                        token,
                        title,
                        description,
                        postIdBody,
                        imagePart,
                        categoryId
                );
        // The request runs asynchronously; the progress indicator shown at the start is hidden in
        // both callbacks.
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    AppUtils.dismissProgress();
                    // Both ErrorCode and, on failure, ErrorDescription are read with getString. A
                    // missing key throws JSONException, which shows an error message.
                    JSONObject jObj = new JSONObject(String.valueOf(response.body()));
                    String errorCode = jObj.getString("ErrorCode");
                    // "000" is the success code: success finishes with RESULT_OK, while any other
                    // code shows the server's ErrorDescription and keeps the screen open with
                    // RESULT_CANCELED set.
                    if (errorCode.equals("000")) {
                        AppUtils.showToast("Post submitted successfully", AddCommunityPostActivity.this);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        String message = jObj.getString("ErrorDescription");
                        AppUtils.showToast(message, AddCommunityPostActivity.this);
                        setResult(RESULT_CANCELED);
                    }
                } catch (JSONException e) {
                    AppUtils.showToast("Post could not be submitted", AddCommunityPostActivity.this);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // A network failure hides the progress indicator and shows a message.
                AppUtils.dismissProgress();
                AppUtils.showToast("Post could not be submitted", AddCommunityPostActivity.this);
            }
        });
    }

    /**
     * Checks fields in order and reports only the first failure. Title and description must be
     * non-empty after trimming, a real category must be chosen, and an image must have been picked
     * in this session even when editing, which only changes the message.
     */
    private boolean validateInput() {
        String msg = null;

        if (StringsKt.trim(String.valueOf(binding.title1Edit.getText())).toString().length() == 0) {
            msg = "Title can not be empty";
        } else if (StringsKt.trim(String.valueOf(binding.title2Edit.getText())).toString().length() == 0) {
            msg = "Description can not be empty";
        } else if (selectedCategoryId == -1L) {
            msg = "Please select category";
        } else if (imageFile == null && existingPost == null) {
            msg = "Please select post image";
        } else if (imageFile == null && existingPost != null) {
            msg = "Please again select post image";
        }

        if (msg != null) {
            AppUtils.showToast(msg, this);
            return false;
        }
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes straight into categories because the adapter was built from that
        // same list; selecting the placeholder at position 0 sets the id back to -1.
        selectedCategoryId = categories.get(position).getRowId();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Fetches categories with the stored account id and token, then rebuilds the spinner list. A
     * null body or missing "data" array parses to null, which becomes an empty list, so the
     * spinner then holds only the placeholder.
     */
    private void loadCategories() {
        SyncPreferences pref = SyncPreferences.getInstance(this);
        ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
        apiService.getCategories(
                pref.getAccountId(),
                pref.getToken()
        )
                .enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        JsonElement body = response.body();
                        JsonObject bodyObject = body != null ? body.getAsJsonObject() : null;
                        JsonArray dataArray = bodyObject != null ? bodyObject.getAsJsonArray("data") : null;
                        Gson gson = new Gson();
                        // The type token makes Gson build Category objects, from which only the
                        // name and id are read.
                        Type type = new FilterListTypeToken().getType();
                        ArrayList<Category> list = gson.fromJson(dataArray, type);
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        // A fresh list replaces the old one, so a repeated response does not
                        // duplicate entries.
                        setCategories(new ArrayList<>());
                        Label placeholder = new Label("Select Category");
                        placeholder.setRowId(-1L);
                        getCategories().add(placeholder);
                        for (int i = 0; i < list.size(); i++) {
                            Label myOption = new Label(list.get(i).getName());
                            Integer categoryId = list.get(i).getId();
                            // A category without an id gets -1, the same as the placeholder, so
                            // choosing it fails validation.
                            if (categoryId == null) {
                                myOption.setRowId(-1L);
                            } else {
                                myOption.setRowId(categoryId.intValue());
                            }
                            getCategories().add(myOption);
                        }
                        SpinnerTextAdapter adapter = new SpinnerTextAdapter(
                                AddCommunityPostActivity.this,
                                getCategories()
                        );
                        binding.categorySpinner.setAdapter(adapter);

                        // Fill form now
                        Post post = getExistingPost();
                        // An edited post is filled in only now, since fillForm looks up its
                        // category in the list built above.
                        if (post != null) {
                            fillForm(post);
                        }
                    }

                    // Failures are ignored, so the spinner keeps no entries and no category can be
                    // chosen.
                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                    }
                });
    }
}

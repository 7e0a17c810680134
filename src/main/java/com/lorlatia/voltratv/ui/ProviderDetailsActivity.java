package com.lorlatia.voltratv.ui;

import android.graphics.drawable.PictureDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.lorlatia.voltratv.databinding.ActivityProviderDetailsBinding;
import com.lorlatia.voltratv.util.AppConfig;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppStrings;
import unnamed.AppUtils;
import unnamed.ContentItem;
import unnamed.GridSpacingDecoration;
import unnamed.PaginationScrollListener;
import unnamed.ProviderContentAdapter;
import unnamed.UrlBuilder;

public class ProviderDetailsActivity extends BaseActivity {

    public static final String EXTRA_PROVIDER_ID = "extra_provider_id";
    public static final String EXTRA_PROVIDER_NAME = "extra_provider_name";
    public static final String EXTRA_PROVIDER_LOGO = "extra_provider_logo";

    private static final int MAX_PROVIDER_PAGES = 20;

    private ActivityProviderDetailsBinding binding;
    private RequestQueue requestQueue;
    private AppConfig appConfig;
    private String apiKey;
    private String tmdbLanguage;

    private int providerId;
    private String providerName;
    private String providerLogoUrl;
    private boolean showMovies = true;
    private int currentPage = 1;
    private int maxPage = 1;
    private boolean isLoadingPage = false;
    private final List<ContentItem> items = new ArrayList<>();
    private ProviderContentAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityProviderDetailsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        requestQueue = Volley.newRequestQueue(this);
        appConfig = AppConfig.getInstance();
        apiKey = appConfig.getTmdbApiKey();
        tmdbLanguage = AppUtils.getTmdbLanguage(this);

        providerId = getIntent().getIntExtra(EXTRA_PROVIDER_ID, 0);
        providerName = getIntent().getStringExtra(EXTRA_PROVIDER_NAME);
        providerLogoUrl = getIntent().getStringExtra(EXTRA_PROVIDER_LOGO);

        binding.providerName.setText(TextUtils.isEmpty(providerName) ? getString(AppStrings.provider_unknown) : providerName);
        loadProviderLogo();

        binding.backButton.setOnClickListener(v -> finish());
        binding.moviesChip.setOnClickListener(v -> {
            showMovies = true;
            updateTabState();
            resetAndLoad();
        });
        binding.tvChip.setOnClickListener(v -> {
            showMovies = false;
            updateTabState();
            resetAndLoad();
        });

        setupRecycler();
        updateTabState();
        resetAndLoad();
        binding.moviesChip.post(() -> binding.moviesChip.requestFocus());
    }

    private void loadProviderLogo() {
        if (TextUtils.isEmpty(providerLogoUrl)) return;

        boolean isSvg = providerLogoUrl.toLowerCase(Locale.US).contains(".svg");
        if (isSvg) {
            binding.providerLogo.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            Glide.with(this)
                    .as(PictureDrawable.class)
                    .load(providerLogoUrl)
                    .into(binding.providerLogo);
        } else {
            binding.providerLogo.setLayerType(View.LAYER_TYPE_NONE, null);
            Glide.with(this)
                    .load(providerLogoUrl)
                    .into(binding.providerLogo);
        }
    }

    private void setupRecycler() {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        binding.contentRecycler.setLayoutManager(layoutManager);
        binding.contentRecycler.addItemDecoration(new GridSpacingDecoration(dp(8), 0));

        adapter = new ProviderContentAdapter(this, items);
        binding.contentRecycler.setAdapter(adapter);
        binding.contentRecycler.addOnScrollListener(new PaginationScrollListener(1, this, layoutManager));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        requestQueue.cancelAll(this);
        requestQueue.stop();
    }

    private void resetAndLoad() {
        requestQueue.cancelAll(this);
        currentPage = 1;
        maxPage = 1;
        items.clear();
        adapter.notifyDataSetChanged();
        loadPage(currentPage, false);
    }

    private void loadNextPageIfNeeded() {
        if (currentPage >= maxPage || currentPage >= MAX_PROVIDER_PAGES) return;
        loadPage(currentPage + 1, true);
    }

    private void loadPage(int page, boolean append) {
        if (providerId <= 0 || TextUtils.isEmpty(apiKey)) return;
        isLoadingPage = true;

        String contentType = showMovies ? "movie" : "tv";
        String url = appConfig.getTmdbBase()
                + "/discover/" + contentType
                + "?api_key=" + apiKey
                + "&include_adult=false"
                + "&with_watch_providers=" + providerId
                + "&watch_region=US"
                + "&language=" + tmdbLanguage
                + "&page=" + page
                + "&sort_by=popularity.desc";

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> onPageLoaded(append, page, response),
                error -> onPageError(append, error));
        request.setTag(this);
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1f));
        requestQueue.add(request);
    }

    private void onPageLoaded(boolean append, int page, JSONObject response) {
        if (!append) items.clear();
        currentPage = page;
        maxPage = Math.min(response.optInt("total_pages", 1), MAX_PROVIDER_PAGES);
        maxPage = Math.max(1, maxPage);

        JSONArray results = response.optJSONArray("results");
        int startPos = items.size();
        int apiPageItems = 0;

        if (results != null) {
            for (int i = 0; i < results.length(); i++) {
                JSONObject obj = results.optJSONObject(i);
                if (obj == null) continue;
                if (obj.optBoolean("adult", false)) continue;

                String posterPath = obj.optString("poster_path", "");
                if (TextUtils.isEmpty(posterPath)) continue;

                ContentItem item = new ContentItem();
                item.id = obj.optInt("id", 0);
                item.isTvShow = !showMovies;
                item.title = item.isTvShow ? obj.optString("name", "N/A") : obj.optString("title", "N/A");
                String date = item.isTvShow ? obj.optString("first_air_date", "") : obj.optString("release_date", "");
                item.releaseDate = date.length() >= 4 ? date : "N/A";
                double rating = obj.optDouble("vote_average", 0);
                item.rating = String.format(Locale.US, "%.1f", rating);
                item.typeLabel = item.isTvShow ? getString(AppStrings.provider_tv_series) : getString(AppStrings.provider_movies);
                StringBuilder posterBuilder = new StringBuilder();
                UrlBuilder.appendImageBase(appConfig, posterBuilder, "/");
                item.posterUrl = posterBuilder.append(appConfig.getTmdbPosterSize()).append(posterPath).toString();

                String backdropPath = obj.optString("backdrop_path", "");
                if (TextUtils.isEmpty(backdropPath)) {
                    item.backdropUrl = item.posterUrl;
                } else {
                    StringBuilder backdropBuilder = new StringBuilder();
                    UrlBuilder.appendImageBase(appConfig, backdropBuilder, "/");
                    item.backdropUrl = backdropBuilder.append(appConfig.getTmdbBackdropSize()).append(backdropPath).toString();
                }
                item.overview = obj.optString("overview", "");

                items.add(item);
                apiPageItems++;
            }
        }

        if (append) {
            if (apiPageItems > 0) adapter.notifyItemRangeInserted(startPos, apiPageItems);
        } else {
            adapter.notifyDataSetChanged();
        }

        isLoadingPage = false;
    }

    private void onPageError(boolean append, VolleyError error) {
        if (!append) {
            items.clear();
            adapter.notifyDataSetChanged();
        }
        isLoadingPage = false;
    }

    private void updateTabState() {
        binding.providerSubTitle.setText(showMovies ? getString(AppStrings.provider_movies) : getString(AppStrings.provider_tv_series));
    }

    private static int dp(View view, int value) {
        return (int) (value * view.getResources().getDisplayMetrics().density);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}

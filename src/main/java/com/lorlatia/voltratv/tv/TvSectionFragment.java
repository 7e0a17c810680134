/*
 * Provides a fragment that inflates a shared layout and fills its title and description from
 * string resources supplied by subclasses. The title uses the bold font and the description the
 * regular one. The binding exists only between onCreateView and onDestroyView. titleResource and
 * descriptionResource are read in onViewCreated, while the binding is set.
 */
package com.lorlatia.voltratv.tv;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.lorlatia.voltratv.tv.databinding.FragmentTvSectionBinding;

/** Shared scaffold for TV pages showing a title and a description. */
abstract class TvSectionFragment extends Fragment {
    private FragmentTvSectionBinding binding;

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        binding = FragmentTvSectionBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.sectionTitle.setText(titleResource());
        binding.sectionDescription.setText(descriptionResource());
        binding.sectionTitle.setTypeface(
                ResourcesCompat.getFont(requireContext(), R.font.euclid_circular_a_bold),
                Typeface.NORMAL);
        binding.sectionDescription.setTypeface(
                ResourcesCompat.getFont(requireContext(), R.font.euclid_circular_a_regular),
                Typeface.NORMAL);
    }

    @Override
    public void onDestroyView() {
        // The binding is dropped so the fragment, which can outlive its view, holds no reference
        // to the destroyed views.
        binding = null;
        super.onDestroyView();
    }

    @StringRes
    protected abstract int titleResource();

    @StringRes
    protected abstract int descriptionResource();
}

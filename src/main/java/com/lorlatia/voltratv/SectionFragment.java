/*
 * Base for simple screens that show a title and a description: a subclass supplies only the two
 * string resources, and this class inflates the shared section layout and applies the bold and
 * regular fonts.
 */
package com.lorlatia.voltratv;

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

import com.lorlatia.voltratv.databinding.FragmentSectionBinding;

abstract class SectionFragment extends Fragment {
    private FragmentSectionBinding binding;

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        // Inflated without attaching, because the fragment manager adds the returned root to the
        // container.
        binding = FragmentSectionBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Filled in onViewCreated, once the binding exists; the subclass hooks are called again
        // each time the view is recreated.
        binding.sectionTitle.setText(titleResource());
        binding.sectionDescription.setText(descriptionResource());
        binding.sectionTitle.setTypeface(
                ResourcesCompat.getFont(requireContext(), R.font.euclid_circular_a_bold),
                Typeface.NORMAL
        );
        binding.sectionDescription.setTypeface(
                ResourcesCompat.getFont(requireContext(), R.font.euclid_circular_a_regular),
                Typeface.NORMAL
        );
    }

    @Override
    public void onDestroyView() {
        // Dropping the binding lets the old view hierarchy be collected while the fragment itself
        // lives on, for example in the back stack.
        binding = null;
        super.onDestroyView();
    }

    @StringRes
    protected abstract int titleResource();

    @StringRes
    protected abstract int descriptionResource();
}

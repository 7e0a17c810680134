package com.lorlatia.voltratv.movies;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.databinding.ItemActorBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Gère l'affichage d'une liste d'acteurs dans l'interface utilisateur.
 * 
 *  ActorAdapter remplit les informations des acteurs à partir d'une liste d'objets ActorItem.
 * Il permet également d'afficher des images de profil et d'écouter des clics sur les éléments.
 */
public final class ActorAdapter extends RecyclerView.Adapter<ActorAdapter.ActorViewHolder> {

   /**
     * Interface permettant de notifier un clic sur un acteur.
     */
    public interface OnActorClickListener {
        /**
         * Appelé lorsque l'utilisateur clique ou sélectionne un acteur.
         *
         * @param actor L'acteur correspondant à l'élément cliqué.
         */
        void onActorClicked(ActorItem actor);
    }

    /**
     * May be null. Rows are then bound without a click handler and made non-clickable.
     */
    private final OnActorClickListener clickListener;
    private final List<ActorItem> actors = new ArrayList<>();
    private final RemoteImageLoader imageLoader = RemoteImageLoader.getInstance();

    public ActorAdapter(OnActorClickListener clickListener) {
        this.clickListener = clickListener;
    }

   // Constructeur par défaut sans gestion de clic
    public ActorAdapter() {
        this(null);
    }

    /**
     * Remplace la liste des acteurs affichée.
     *
     * @param nextActors nouvelle liste d'acteurs
     */
    public void submitList(List<ActorItem> nextActors) {
        // The given list is copied, so later changes to it are not shown until it is submitted
        // again.
        actors.clear();
        actors.addAll(nextActors);
        notifyDataSetChanged();
    }

    // Comportement RecyclerView
    @NonNull
    @Override
    public ActorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ActorViewHolder(ItemActorBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ActorViewHolder holder, int position) {
        ActorItem actor = actors.get(position);
        holder.binding.actorName.setText(actor.getName());
        holder.binding.actorCharacter.setText(actor.getCharacter());
        // Masque le rôle si aucun nom de personnage n'est disponible
        holder.binding.actorCharacter.setVisibility(TextUtils.isEmpty(actor.getCharacter()) ? View.GONE : View.VISIBLE);
        holder.binding.actorImage.setContentDescription(actor.getName());
        // Charge l'image de profil de l'acteur TMDB
        imageLoader.loadThumbnail(
            TextUtils.isEmpty(actor.getProfilePath()) ? "" : "https://image.tmdb.org/t/p/w185" + actor.getProfilePath(),
            holder.binding.actorImage
        );
        // setOnClickListener never resets clickable, so clickable is set explicitly below to match
        // whether a listener exists.
        holder.binding.getRoot().setOnClickListener(clickListener == null ? null : view -> clickListener.onActorClicked(actor));
        holder.binding.getRoot().setClickable(clickListener != null);
    }

    @Override
    public int getItemCount() {
        return actors.size();
    }

    // Annule le chargement de l'image lors du recyclage de la vue
    @Override
    public void onViewRecycled(@NonNull ActorViewHolder holder) {
        imageLoader.cancel(holder.binding.actorImage);
        super.onViewRecycled(holder);
    }

    static final class ActorViewHolder extends RecyclerView.ViewHolder {
        private final ItemActorBinding binding;

        ActorViewHolder(ItemActorBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}

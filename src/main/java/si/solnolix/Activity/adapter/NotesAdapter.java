/*
 * Shows a list of note strings in a RecyclerView, one row_notes_v2 row per string. The regular
 * font is applied once, when each row holder is created.
 */
package si.solnolix.Activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import si.solnolix.Helper.FontHelper;
import si.solnolix.R;

public class NotesAdapter extends RecyclerView.Adapter<NotesAdapter.NotesViewHolder> {

    private FontHelper fontHelper;

    /**
     * Stored by reference with no copy, so changes to the caller's list appear only after the
     * adapter is notified.
     */
    List<String> notesList;

    public NotesAdapter(Context context, List<String> notesList) {
        fontHelper = new FontHelper(context);
        this.notesList = notesList;

    }

    public class NotesViewHolder extends RecyclerView.ViewHolder {

        TextView tvContent;

        public NotesViewHolder(View itemView) {

            super(itemView);
            tvContent = itemView.findViewById(R.id.tvContent);
            // The typeface is set once in the holder, so recycled rows keep it without being
            // reapplied on every bind.
            tvContent.setTypeface(fontHelper.getRegular());
        }
    }

    @NonNull
    @Override
    public NotesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notes_v2, parent, false);
        return new NotesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NotesViewHolder holder, int position) {

        final String note = notesList.get(position);
        // The row text is replaced on every bind, so a recycled holder never shows the previous
        // note.
        holder.tvContent.setText(note.toString());

    }

    @Override
    public int getItemCount() {
        return notesList.size();
    }
}

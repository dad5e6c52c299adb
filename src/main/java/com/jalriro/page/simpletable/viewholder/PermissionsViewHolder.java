/*
 * Holds the title, justification text and grant button of one permission row for a RecyclerView
 * adapter, each looked up once in the constructor.
 */
package com.jalriro.page.simpletable.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriro.R;
import com.jalriro.ui.EnButton2;

public class PermissionsViewHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public final TextView justification;
    public final EnButton2 grantingButton;

    public PermissionsViewHolder(View itemView) {
        super(itemView);
        this.title = itemView.findViewById(R.id.permissionsTitle);
        this.justification = itemView.findViewById(R.id.permissionJustification);
        this.grantingButton = itemView.findViewById(R.id.grantPermissionButton);
        // Colored primary here, once per holder, so binding code need not set it again.
        this.grantingButton.setColor(EnButton2.Button2Color.primary);
    }
}

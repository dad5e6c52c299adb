/*
 * View holder that only wraps its item view, adding no fields.
 */
package com.jalriro.page.simpletable.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class PolicyholderLinkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

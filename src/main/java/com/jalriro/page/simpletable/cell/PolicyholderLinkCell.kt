/*
 * Table cell built from a JSON spec; it reports the policyholderLinkBanner view type and changes
 * nothing on its view holder when bound.
 */
package com.jalriro.page.simpletable.cell

import androidx.recyclerview.widget.RecyclerView

import com.jalriro.page.AbstractSimpleTablePage
import com.jalriro.page.simpletable.CellViewType

import org.json.JSONObject

class PolicyholderLinkCell(spec: JSONObject) : Cell(spec) {
    override fun getCellViewType(): CellViewType = CellViewType.policyholderLinkBanner

    override fun bindViewholder(viewholder: RecyclerView.ViewHolder, parent: AbstractSimpleTablePage<*>) {

    }
}

/*
 * Shows marketplace melodies as image cards in a RecyclerView and reports card taps through an
 * ItemClickListener. setData swaps the whole list and redraws every row. onImageLoaded redraws
 * only the row whose marketplace id matches. Each bind sets a random background colour, loads the
 * image URL with Picasso, and shows a premium badge when the price category matches and the region
 * has the plus service active.
 */
package tele2.goodok.ru.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import tele2.goodok.ru.R
import tele2.goodok.ru.data.RegionManager
import tele2.goodok.ru.data.entity.MelodyMarketplaceWithImage
import tele2.goodok.ru.data.entity.enums.CompanyColors
import tele2.goodok.ru.utils.ViewUtils
import tele2.goodok.ru.data.entity.Constants

class PlayerRecycleViewAdapter: RecyclerView.Adapter<PlayerRecycleViewAdapter.ViewHolder>() {

    private var data: List<MelodyMarketplaceWithImage> = emptyList()
    private var listener: ItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_player_melody_pager, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Guards against binding while the list is empty; getItemCount returns zero then, so no
        // position should arrive.
        if (data.isNotEmpty()) holder.bind(data[position])
    }

    override fun getItemCount(): Int = data.size

    fun setData(data: List<MelodyMarketplaceWithImage>) {
        this.data = data
        notifyDataSetChanged()
    }

    /**
     * Matches by idMelodyMarketplace rather than by object, so a new instance carrying the loaded
     * image still finds its row.
     */
    fun onImageLoaded(melodyWithImage: MelodyMarketplaceWithImage) {
        if (data.isEmpty()) return

        val index = data.indexOfFirst { filterMelodyWithImage ->
            filterMelodyWithImage.melodyMarketplace.idMelodyMarketplace == melodyWithImage.melodyMarketplace.idMelodyMarketplace
        }
        // A match at index 2 redraws only row 2; no match gives -1, and nothing is redrawn.
        if (index >= 0) notifyItemChanged(index)
    }

    fun setOnItemClickListener(listener: ItemClickListener) {
        this.listener = listener
    }


    interface ItemClickListener {
        fun onItemClick(melody: MelodyMarketplaceWithImage)
    }


    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        private val image: ImageView = v.findViewById(R.id.icon)
        private val premiumIcon: ImageView = v.findViewById(R.id.premium_icon)
        private val mainView: View = v.findViewById(R.id.cardView)

        fun bind(data: MelodyMarketplaceWithImage) {
            val melody = data.melodyMarketplace

            // A new random colour is picked on every bind, so a row redrawn by onImageLoaded may
            // change colour.
            image.setBackgroundColor(ViewUtils.changeAlpha(CompanyColors.randomColors().color, 255))
            data.imageUrl.apply {
                // A null or blank URL skips Picasso, leaving the coloured background visible.
                if (!isNullOrBlank()) {
                    Picasso.with(image.context)
                            .load(this)
                            .placeholder(R.drawable.img_placeholder_note)
                            .fit()
                            .centerCrop()
                            .noFade()
                            .into(image)
                }
            }

            // 95 is the price category of premium melodies
            melody.idPriceCategory?.let {
                if (it == Constants.PRICE_CATEGORY_GUDOK_PLUS && RegionManager.getInstance().isGudokPlusActive)
                    premiumIcon.visibility = View.VISIBLE
            }

            // The listener is read at click time, so one set after binding still receives taps.
            mainView.setOnClickListener {
                listener?.onItemClick(data)
            }
        }
    }
}

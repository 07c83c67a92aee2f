/*
 * Shows suggested search keywords in a list and highlights, in red, every character of a keyword
 * that also occurs anywhere in the text the user typed. The highlighting is built as an HTML
 * string and parsed into styled text. Taps on the keyword are passed to an optional callback.
 */
package app.search.adapter

import android.text.TextUtils
import androidx.core.text.HtmlCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.api.domain.search.SearchRelateWord
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

class AssociationalWordsAdapter(datas: MutableList<SearchRelateWord>, private val inputText: String) :
    BaseQuickAdapter<SearchRelateWord, BaseViewHolder>(
        R.layout.item_associational_words, datas
    ) {

    /**
     * Read at tap time, so it may be assigned after rows are bound; while null, taps do nothing.
     */
    var clickListener: ((word: String) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: SearchRelateWord) {
        val keyWord = item.keyword

        // 高亮关键词中输入过的字符
        try {
            val finalStr = java.lang.StringBuilder()
            keyWord.forEach {
                // Matching is per character, not per substring: with input "ab", the keyword "cab"
                // gets red 'a' and 'b', and so would any other 'a' or 'b' in it.
                if (inputText.contains(it)) {
                    // Each character is HTML-encoded so '<' or '&' in a keyword shows literally
                    // instead of being read as markup.
                    finalStr.append("<font color='#FF3D3D'>${TextUtils.htmlEncode(it.toString())}</font>")
                } else {
                    finalStr.append(TextUtils.htmlEncode(it.toString()))
                }
            }
            helper.setText(R.id.tv_keyword, HtmlCompat.fromHtml(finalStr.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY, null, null))
        } catch (e: Exception) {
            // If building or parsing the HTML throws, the plain keyword is shown without
            // highlighting.
            helper.setText(R.id.tv_keyword, keyWord)
        }
        helper.getView<BazirimTextView>(R.id.tv_keyword).apply {
            setOnClickListener {
                // The callback gets the original keyword, not the styled text.
                clickListener?.invoke(keyWord)
            }
        }
    }
}

/*
 * Shows the rows of a Cursor as a list of words split into groups, with a header row before each
 * group. buildGroups walks the cursor once and uses a sort strategy to record, for each group, the
 * header's adapter position, its title and the cursor positions of its words. Every adapter
 * position is then mapped back to a cursor row through those three parallel lists. Selection is a
 * set of word ids shared by item clicks, header clicks and the bulk methods, and each of these
 * notifies the listener and refreshes the affected rows. changeCursor swaps in a new cursor,
 * closes the old one and regroups only when the new cursor is non-null.
 */
package org.pridara.duchinese.ui.fragments.wordList

import android.annotation.SuppressLint
import android.database.Cursor
import android.database.DataSetObserver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.foundation.layout.Box
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView
import app.review2.CursorMapper
import app.study.StudyItem
import app.study.StudyItemKt.asEditable
import app.ui.compose.TransliteratedTextContainer
import androidx.compose.runtime.currentComposer
import dictionaryviews.AppTheme
import org.pridara.duchinese.BuildToggles
import org.pridara.yomuyomu.R

class WordListRecyclerViewAdapter(
        cursor: Cursor?,
        sortOrder: WordListFragment.SortOrder,
        private val listener: WordActionListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Data
    private var cursor: Cursor? = null
    /**
     * False when there is no cursor or the observer has reported invalidation; while false,
     * getItemCount returns 0 and getWord returns null.
     */
    private var cursorValid = false
    /**
     * Created only when the constructor receives a non-null cursor; swapCursor reuses this same
     * observer and never creates one.
     */
    private var observer: DataSetObserver? = null

    // Grouping
    private var groupedCursorPositions: ArrayList<ArrayList<Int>> = ArrayList()
    /**
     * Adapter positions of the headers, in ascending order; findNearestHeaderPosition depends on
     * that order to stop early.
     */
    private var headerPositions: ArrayList<Int> = ArrayList()
    private var headerTitles: ArrayList<String> = ArrayList()
    
    // Selection
    private val selectedIds = HashSet<Int>()
    private var selectionMode = false
    private var showDebugInfo = false

    interface WordActionListener {
        fun onWordClick(word: StudyItem?)
        fun onWordLongClick(word: StudyItem?)
        fun onSelectionChanged()
    }

    init {
        setCursor(cursor, sortOrder)
    }

    // --- Cursor Management ---

    private fun setCursor(cursor: Cursor?, sortOrder: WordListFragment.SortOrder) {
        this.cursor = cursor
        cursorValid = cursor != null
        if (cursorValid) {
            buildGroups(sortOrder)
            createDataSetObserver()
            cursor!!.registerDataSetObserver(observer)
        }
    }

    private fun createDataSetObserver() {
        observer = object : DataSetObserver() {
            // Only refreshes the views; the grouping lists stay as they were at the last
            // buildGroups.
            override fun onChanged() {
                cursorValid = true
                notifyDataSetChanged()
            }

            override fun onInvalidated() {
                cursorValid = false
                notifyDataSetChanged()
            }
        }
    }

    private fun findHeaderIndex(position: Int): Int {
        // Gives a header's group index, or -1 for any position that is not a header.
        return headerPositions.indexOf(position)
    }

    private fun swapCursor(newCursor: Cursor?): Cursor? {
        // Returning null here means changeCursor closes nothing when the same cursor is passed
        // again.
        if (newCursor === this.cursor) {
            return null
        }

        val oldCursor = this.cursor
        if (oldCursor != null) {
            // Detaches from the old cursor first so its later changes no longer trigger refreshes.
            observer?.let { oldCursor.unregisterDataSetObserver(it) }
        }

        this.cursor = newCursor
        
        if (newCursor != null) {
            observer?.let { newCursor.registerDataSetObserver(it) }
            cursorValid = true
            notifyDataSetChanged()
        } else {
            cursorValid = false
            notifyDataSetChanged()
        }

        return oldCursor
    }

    fun changeCursor(newCursor: Cursor?, sortOrder: WordListFragment.SortOrder) {
        val oldCursor = swapCursor(newCursor)
        // The replaced cursor is closed here, so callers must not use it afterwards.
        oldCursor?.close()
        // When the new cursor is null, the old grouping lists remain but are unreachable because
        // getItemCount returns 0.
        if (cursorValid) {
            buildGroups(sortOrder)
        }
    }

    // --- Selection Management ---

    fun getSelectedWordIds(): IntArray {
        // The order comes from a HashSet and is unspecified.
        return selectedIds.toIntArray()
    }

    fun setSelectedWordIds(wordIds: IntArray) {
        selectedIds.clear()
        selectedIds.addAll(wordIds.toList())
        // Requires a non-null listener, as do the other bulk selection methods.
        listener!!.onSelectionChanged()
        notifyDataSetChanged()
    }

    val isSelectionMode: Boolean
        get() = selectionMode

    fun setSelectionMode(enabled: Boolean) {
        selectionMode = enabled
        // Entering or leaving selection mode always starts from an empty selection.
        selectedIds.clear()
        listener!!.onSelectionChanged()
        notifyDataSetChanged()
    }

    fun selectAll() {
        // itemCount includes headers, so header positions are skipped before getWord maps the rest
        // to cursor rows.
        for (i in 0 until itemCount) {
            if (!headerPositions.contains(i)) {
                val word = getWord(i)
                selectedIds.add(word!!.id)
            }
        }
        listener!!.onSelectionChanged()
        notifyDataSetChanged()
    }

    fun clearSelection() {
        selectedIds.clear()
        listener!!.onSelectionChanged()
        notifyDataSetChanged()
    }

    private fun isGroupFullySelected(groupIndex: Int): Boolean {
        // A group's words occupy the adapter positions directly after its header.
        val startPosition = headerPositions[groupIndex] + 1
        val groupSize = groupedCursorPositions[groupIndex].size

        for (i in 0 until groupSize) {
            val word = getWord(startPosition + i)
            // A word that cannot be read counts as unselected, so the group is not reported as
            // fully selected.
            if (word?.id !in selectedIds) {
                return false
            }
        }
        return true
    }

    private fun setGroupSelected(groupIndex: Int, selected: Boolean) {
        val startPosition = headerPositions[groupIndex] + 1
        val groupSize = groupedCursorPositions[groupIndex].size

        for (i in 0 until groupSize) {
            if (selected) {
                val word = getWord(startPosition + i)
                word?.let { selectedIds.add(it.id) }
            } else {
                val word = getWord(startPosition + i)
                word?.let { selectedIds.remove(it.id) }
            }
        }

        listener!!.onSelectionChanged()
        // Rebinding the header lets its label switch between SELECT ALL and DESELECT ALL.
        notifyItemRangeChanged(startPosition, groupSize)
        notifyItemChanged(headerPositions[groupIndex]) // Update header
    }

    // --- Position Utilities ---

    private fun isHeaderPosition(position: Int): Boolean {
        return findHeaderIndex(position) > -1
    }

    private fun findNearestHeaderPosition(position: Int): Int {
        // Stays -1 only when the position lies before every header, for example when there are no
        // groups.
        var headerPosition = -1
        for (i in headerPositions) {
            if (position >= i) {
                headerPosition = i
            } else {
                break
            }
        }
        return headerPosition
    }

    private fun getChildPosition(position: Int): Int {
        if (isHeaderPosition(position)) {
            return -1
        }
        val header = findNearestHeaderPosition(position)
        // Example: a header at 3 and position 5 give a child index of 1.
        return position - header - 1
    }

    private fun buildGroups(sortOrder: WordListFragment.SortOrder) {
        groupedCursorPositions = ArrayList()
        headerPositions = ArrayList()
        headerTitles = ArrayList()

        // The strategy for the chosen sort order decides both where groups break and what each
        // header says.
        val sortStrategy = WordSortStrategies.Companion.forSortOrder(sortOrder)
        cursor!!.moveToFirst()
        var currentGroupCursorPositions: ArrayList<Int>? = null
        var prev: StudyItem? = null

        while (!cursor!!.isAfterLast) {
            val word: StudyItem = CursorMapper.toWord(cursor!!)
            // The first row always opens a group because no group list exists yet.
            if (currentGroupCursorPositions == null || sortStrategy.startsNewGroup(prev, word)) {
                headerTitles.add(sortStrategy.groupTitle(word))
                // A header's adapter position is the number of earlier headers plus the cursor
                // position of its first word. Example: group A holds rows 0 and 1, and group B
                // starts at row 2, so their headers land at 0 and 1 + 2 = 3.
                headerPositions.add(groupedCursorPositions.size + cursor!!.position)
                currentGroupCursorPositions = ArrayList()
                groupedCursorPositions.add(currentGroupCursorPositions)
            }
            currentGroupCursorPositions.add(cursor!!.position)
            cursor!!.moveToNext()
            prev = word
        }
    }

    fun getWord(position: Int): StudyItem? {
        val header = findNearestHeaderPosition(position)
        // Returns null for header positions, for an invalid or absent cursor, and when no header
        // precedes the position.
        if (!cursorValid || cursor == null || isHeaderPosition(position) || header == -1) {
            return null
        }
        val index = findHeaderIndex(header)
        val cursorPosition = groupedCursorPositions[index]
        // Moves the shared cursor. Example: with headers at 0 and 3, position 4 has header 3,
        // group 1 and child 0, so it reads that group's first cursor position.
        cursor!!.moveToPosition(cursorPosition[position - header - 1])
        return CursorMapper.toWord(cursor!!)
    }

    // --- RecyclerView.Adapter Methods ---

    override fun getItemViewType(position: Int): Int {
        // View type 0 is a header and 1 is a word, matching onCreateViewHolder.
        return if (!isHeaderPosition(position)) 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.fragment_word_list_header, parent, false)
                HeaderViewHolder(view)
            }
            1 -> {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.fragment_word_list_word, parent, false)
                WordViewHolder(view)
            }
            else -> {
                // Any other view type falls back to a word row.
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.fragment_word_list_word, parent, false)
                WordViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderViewHolder) {
            bindHeader(holder, position)
        } else if (holder is WordViewHolder) {
            val header = findNearestHeaderPosition(position)
            val groupIndex = findHeaderIndex(header)
            val groupSize = groupedCursorPositions[groupIndex].size
            val childPosition = getChildPosition(position)

            // Set background based on position in group
            when {
                // The single case is checked first, so a one-word group never gets the top or
                // bottom background.
                groupSize == 1 -> holder.itemView.setBackgroundResource(R.drawable.wordlist_item_single)
                childPosition == 0 -> holder.itemView.setBackgroundResource(R.drawable.wordlist_item_top)
                childPosition == groupSize - 1 -> holder.itemView.setBackgroundResource(R.drawable.wordlist_item_bottom)
                else -> holder.itemView.setBackgroundResource(R.drawable.wordlist_item_middle)
            }

            bindWordViewHolder(holder, position)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindHeader(holder: HeaderViewHolder, position: Int) {
        val groupIndex = findHeaderIndex(position)
        holder.title.text = headerTitles[groupIndex]

        // The SELECT ALL / DESELECT ALL control appears only in selection mode.
        holder.checkmark.visibility = if (selectionMode) View.VISIBLE else View.GONE

        // Update checkmark based on whether all words in group are selected
        if (isGroupFullySelected(groupIndex)) {
            holder.checkmark.text = "DESELECT ALL"
        } else {
            holder.checkmark.text = "SELECT ALL"
        }

        // The click handler captures the position as it was at bind time.
        holder.rootView.setOnClickListener { handleHeaderClick(position, it) }
    }

    fun bindWordViewHolder(holder: WordViewHolder, position: Int) {
        // For a position that maps to no word, the holder keeps whatever it showed before.
        val word = getWord(position) ?: return

        holder.word = word
        holder.transliteration.text = word.reading
        holder.dueInDays.text = word.dueDescription
        if (showDebugInfo) {
            // The dictionary form appears only when that toggle is on; otherwise the field is
            // empty.
            val easInfo_INTERNAL_USE_ONLY = if (BuildToggles.isDictIdDebugEnabled()) asEditable(word).dictionaryForm else ""
            val id = word.id
            val easiness = word.easeFactor
            val due = word.dueDate
            val studiedAt = word.lastStudied
            val repNum = word.interval
            val debugInfo = "dbID:" + id + " dictId: " + easInfo_INTERNAL_USE_ONLY + " easiness: " + easiness + " / due: " + due + " / studAt: " + studiedAt + " / score: " + repNum
            holder.meaning.text = debugInfo
        } else {
            holder.meaning.text = word.meaning
        }

        // Update selection state
        holder.checkmark.visibility = if (selectionMode) View.VISIBLE else View.GONE
        // The checkmark's selected state mirrors the id set and is later read back by
        // handleItemClick.
        holder.checkmark.isSelected = selectedIds.contains(word.id)

        // Click listeners
        holder.rootView.setOnClickListener { handleItemClick(holder, word, position, it) }
        holder.rootView.setOnLongClickListener { handleItemLongClick(holder, it) }

        // The same toggle decides, in WordViewHolder, which of textView and composeView is set, so
        // only the matching one is non-null here.
        if (BuildToggles.useTextViewForWords()) {
            holder.textView?.text = word.displayText

        } else {
            holder.composeView?.setContent {
                AppTheme {
                    Box {
                        TransliteratedTextContainer(word, false).Container(null, currentComposer, 0, 1)
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // Headers and word rows together, for example 2 groups over 5 rows give 7 items.
        return if (!cursorValid || cursor == null) 0 else headerPositions.size + cursor!!.count
    }

    // --- Event Handlers ---

    private fun handleHeaderClick(position: Int, headerTitleView: View) {
        if (selectionMode) {
            // Header clicks do nothing outside selection mode.
            toggleGroupSelection(headerTitleView, position, findHeaderIndex(position))
        }
    }

    private fun handleItemClick(holder: WordViewHolder, word: StudyItem, position: Int, itemView: View) {
        listener?.let {
            if (!selectionMode) {
                it.onWordClick(holder.word)
            } else {
                // Toggle selection
                val newState = !holder.checkmark.isSelected
                holder.checkmark.isSelected = newState

                if (newState) {
                    selectedIds.add(word.id)
                } else {
                    selectedIds.remove(word.id)
                }

                it.onSelectionChanged()
                // Only the group's header is refreshed, to update its label; the row itself was
                // updated through its checkmark above.
                notifyItemChanged(findNearestHeaderPosition(position))
            }
        }
    }

    private fun handleItemLongClick(holder: WordViewHolder, itemView: View): Boolean {
        // Returning true consumes the long press so no ordinary click follows.
        listener?.onWordLongClick(holder.word)
        return true
    }

    fun toggleGroupSelection(clickedView: View, headerPosition: Int, groupIndex: Int) {
        // Toggle selection for all words in this group
        if (selectionMode) {
            // A fully selected group is cleared; otherwise every word in it is selected.
            setGroupSelected(groupIndex, !isGroupFullySelected(groupIndex))
        }
    }

    // --- ViewHolders ---

    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Root view of the header, which takes the group-toggle click.
         */
        val rootView: View = itemView
        val title: TextView = itemView.findViewById(R.id.title)
        val checkmark: TextView = itemView.findViewById(R.id.checkmark)

        override fun toString(): String {
            return super.toString() + " '" + title.text + "'"
        }
    }

    class WordViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rootView: View = itemView
        val transliteration: TextView
        val meaning: TextView
        val dueInDays: TextView
        val checkmark: View
        /**
         * Set at bind time and handed to the listener on click and long click.
         */
        var word: StudyItem? = null

        val composeView: ComposeView?
        val textView: TextView?

        init {
            transliteration = itemView.findViewById(R.id.transliteration)
            meaning = itemView.findViewById(R.id.meaning)
            dueInDays = itemView.findViewById(R.id.due_in_days)
            checkmark = itemView.findViewById(R.id.checkmark)

            // Both views share the id R.id.text, and the toggle decides which type it is read as.
            if (BuildToggles.useTextViewForWords()) {
                textView = itemView.findViewById(R.id.text)
                composeView = null
            } else {
                composeView = itemView.findViewById(R.id.text)
                textView = null
            }
        }


    }

    companion object
}

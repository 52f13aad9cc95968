/*
 * Shows a bottom-sheet menu where the user picks the reading font: a system option plus three
 * premium faces, with labels and icons that depend on the traditional/simplified flag and a build
 * toggle. onCreate binds the parent fragment as listener, and onCreateView reads the FontMenuData
 * argument, wires the buttons, marks the current face and locks the premium buttons when the data
 * is not unlocked. A premium click checks the subscription, selects the face at once if its file
 * is on disk, or else starts a download. The download callback returns to the UI thread to either
 * select the face or show a toast and reset the button. Every selection refreshes all four buttons
 * and then notifies the listener.
 */
package app.fontsize

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.core.Analytics
import app.core.ArchiveInstallError
import app.study.UserManager
import app.transliteration.ItemState
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import lesson.PremiumInfoDialog
import org.pridara.duchinese.BuildToggles
import org.pridara.duchinese.ui.views.common.FontButton
import org.pridara.duchinese.util.FontDownloader
import org.pridara.duchinese.util.FontFace
import org.pridara.duchinese.util.Result
import org.pridara.yomuyomu.R
import java.io.File

class FontFamilyMenuFragment : BottomSheetDialogFragment() {

    /**
     * Assigned only from the arguments bundle in onCreateView; without arguments it stays unset
     * and the first read below throws.
     */
    private lateinit var mData: FontMenuData
    private var listener: OnFragmentInteractionListener? = null
    private var systemView: View? = null
    private var heitiButton: FontButton? = null
    private var songtiButton: FontButton? = null
    private var kaitiButton: FontButton? = null
    /**
     * Kept so onDestroyView can dismiss a still-open dialog; the dialog's dismiss listener clears
     * it.
     */
    private var lockedDialog: PremiumInfoDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_font_family_menu, container, false)

        arguments?.let {
            // Throws if the bundle lacks the key, so the fragment must be built through
            // newInstance.
            mData = it.getParcelable(ARG_FONT_MENU_DATA)!!
        }

        view?.apply {
            findViewById<View>(R.id.close_button)?.setOnClickListener { this@FontFamilyMenuFragment.dismiss() }
        }

        systemView = view.findViewById(R.id.button_system)
        heitiButton = view.findViewById(R.id.font_button_0)
        songtiButton = view.findViewById(R.id.font_button_1)
        kaitiButton = view.findViewById(R.id.font_button_2)

        // The layout must contain this view, or the non-null assertion throws.
        val characterSetTextView = view.findViewById<TextView>(R.id.font_menu_subtitle)!!
        updateSubtitle(characterSetTextView, mData.traditional)

        bindClickListeners()
        // updateSelection matches by identity against the toggle-dependent faces, so the stored
        // face is first resolved for this context and character set.
        updateSelection(mData.fontFace.resolve(requireContext(), mData.traditional))
        updateButtonIcons(view, mData.traditional)

        // This only changes the buttons' look; handleFontClick still runs its own subscription
        // check on every tap.
        if (mData.unlocked.not()) {
            lockButtons()
        }

        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the parent fragment is checked, so a host activity implementing the interface is
        // not enough.
        listener = try {
            parentFragment as OnFragmentInteractionListener
        } catch (e: ClassCastException) {
            throw ClassCastException("Calling fragment must implement OnFragmentInteractionListener interface")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Remove the background behind the menu.
        (view.parent as View).setBackgroundColor(Color.TRANSPARENT)

        // The sheet's container must sit in a CoordinatorLayout, or this cast throws; equal left
        // and right margins inset the sheet.
        val parent = (view.parent as View)
        val params = parent.layoutParams as CoordinatorLayout.LayoutParams
        params.setMargins(resources.getDimensionPixelSize(2131165943), 0, resources.getDimensionPixelSize(2131165943), 0)
        parent.layoutParams = params
    }

    /**
     * These getters are re-read on every access, so the click bindings and updateSelection always
     * agree on which face each button means under the current toggle.
     */
    val serifFont get() = if (BuildToggles.isOptionC()) FontFace.SONGTI else FontFace.MINCHO
    val sansFont get() = if (BuildToggles.isOptionC()) FontFace.HEITI else FontFace.GOTHIC
    val kaiFont get() = if (BuildToggles.isOptionC()) FontFace.KAITI else FontFace.KAISHO

    /**
     * The UI is updated before the listener hears of the choice.
     */
    private fun selectFont(font: FontFace) {
        updateSelection(font)
        listener?.onFontSelected(font)
    }

    private fun updateButtonIcons(view: View, traditional: Boolean) {

        // Update system text view
        val labelRes = if (traditional) R.string.font_family_menu_system_traditional else R.string.font_family_menu_system_simplified
        view.findViewById<TextView?>(R.id.system_textview)?.text = getText(labelRes)

        // Under option C each premium button has a separate icon for each character set; otherwise
        // the icons stay fixed.
        if (BuildToggles.isOptionC()) {
            val heiti = if (traditional) 2131230960 else 2131230959
            heitiButton?.setImageSrc(heiti)
            val songti = if (traditional) 2131230964 else 2131230963
            songtiButton?.setImageSrc(songti)
            val kaiti = if (traditional) 2131230962 else 2131230961
            kaitiButton?.setImageSrc(kaiti)
        } else {
            heitiButton?.setImageSrc(R.drawable.premium_font_0)
            songtiButton?.setImageSrc(R.drawable.premium_font_1)
            kaitiButton?.setImageSrc(R.drawable.premium_font_2)
        }
    }

    private fun lockButtons() {
        heitiButton?.state = ItemState.LOCKED
        songtiButton?.state = ItemState.LOCKED
        kaitiButton?.state = ItemState.LOCKED
    }

    private fun bindClickListeners() {
        systemView?.setOnClickListener { selectFont(FontFace.SYSTEM) }
        // Each getter runs at tap time and picks the face for the current toggle.
        heitiButton?.setOnClickListener { handleFontClick(it as FontButton, sansFont) }
        songtiButton?.setOnClickListener { handleFontClick(it as FontButton, serifFont) }
        kaitiButton?.setOnClickListener { handleFontClick(it as FontButton, kaiFont) }
    }

    /**
     * Example: a subscribed user taps a face whose file is missing, so the button becomes
     * DOWNLOADING, any further taps are ignored, and on success the face is selected; on an error
     * a toast shows and the button returns to IDLE.
     */
    private fun handleFontClick(button: FontButton, font: FontFace) {
        // Stops if the fragment is no longer attached to an activity.
        val context = activity ?: return

        if (!UserManager.isSubscribed(context)) {
            showLockedDialog()
            return
        }

        val traditional = mData.traditional
        val fontPath = font.filePath(context, traditional)
        // A face already on disk is selected without a download.
        if (File(fontPath).exists()) {
            selectFont(font)
            return
        }

        // Stops a second download from starting while one is in flight for this button.
        if (button.state == ItemState.DOWNLOADING) return

        button.state = ItemState.DOWNLOADING

        // The callback can run off the main thread, which is why both handlers switch to it.
        FontDownloader.INSTANCE.download(context, font, traditional) { result ->
            if (result is Result.SuccessResult<*>) {
                dispatchFontToUi(font)
            } else if (result is Result.ErrorResult<*>) {
                // The error payload is cast, so the downloader must report ArchiveInstallError
                // values.
                showDownloadError(result.value as ArchiveInstallError, button)
            }
        }
    }

    private fun dispatchFontToUi(font: FontFace) {
        // Dispatch font selection on ui thread.
        activity?.runOnUiThread { selectFont(font) }
    }

    private fun showDownloadError(error: ArchiveInstallError, button: FontButton) {

        // The context is captured now so the toast can still use it after the thread switch.
        val context = activity ?: return

        // Both out-of-space errors, at download and at unzip, share one message.
        val messageRes = when(error) {
            ArchiveInstallError.ZIP_DOWNLOAD_OUT_OF_SPACE_ERROR -> R.string.font_family_downloading_no_space_left_error
            ArchiveInstallError.UNZIP_OUT_OF_SPACE_ERROR -> R.string.font_family_downloading_no_space_left_error
            else -> R.string.font_family_downloading_generic_error
        }

        // Dispatch to ui thread.
        activity?.runOnUiThread {
            val message = getString(messageRes)
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            // Going back to IDLE lets the user retry, because the DOWNLOADING guard no longer
            // blocks the tap.
            button.state = ItemState.IDLE
        }
    }

    private fun showLockedDialog() {
        val context = activity ?: return
        val dialog = PremiumInfoDialog(context, R.string.title_dialog_font_locked, R.string.message_dialog_font_locked)
        lockedDialog = dialog
        dialog.show()
        // The listener is attached after show, and it clears the field so onDestroyView does not
        // dismiss a dialog that is already closed.
        lockedDialog?.setOnDismissListener { lockedDialog = null }
        Analytics.logPremiumInfoShown(activity, Analytics.PremiumCategory.FONT)
    }

    /**
     * Identity comparison leaves every button deselected when the face matches none of them.
     */
    private fun updateSelection(font: FontFace) {
        systemView?.isSelected = font === FontFace.SYSTEM

        if (font === sansFont) heitiButton?.select() else heitiButton?.deselect()
        if (font === serifFont) songtiButton?.select() else songtiButton?.deselect()
        if (font === kaiFont) kaitiButton?.select() else kaitiButton?.deselect()
    }

    private fun updateSubtitle(characterSetTextView: TextView, traditional: Boolean) {
        if (BuildToggles.isOptionC()) {
            val subtitleRes = if (traditional) R.string.font_family_menu_subtitle_traditional else R.string.font_family_menu_subtitle_simplified
            characterSetTextView.text = getText(subtitleRes)
        } else {
            // Outside option C the subtitle is hidden rather than left blank.
            characterSetTextView.visibility = View.GONE
        }
    }

    interface OnFragmentInteractionListener {
        fun onFontSelected(font: FontFace)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Closes the locked dialog so it does not outlive the view.
        lockedDialog?.dismiss()
        lockedDialog = null
    }

    companion object {
        const val ARG_FONT_MENU_DATA = "data"

        @JvmStatic
        fun newInstance(data: FontMenuData) = FontFamilyMenuFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_FONT_MENU_DATA, data)
            }
        }
    }
}

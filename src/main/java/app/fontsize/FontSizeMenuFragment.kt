/*
 * Shows a bottom-sheet menu with two sliders that change the hanzi and pinyin font sizes. Each
 * slider starts at the size stored in AppPreferences. Each move to a new value is saved there and
 * passed to the parent fragment, which must implement OnFragmentInteractionListener. The parent is
 * also told when the menu opens and closes, but only while pinyin display is turned off, as read
 * at each resume.
 */
package app.fontsize

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlin.properties.Delegates
import org.pridara.yomuyomu.R
import app.study.AppPreferences

class FontSizeMenuFragment : BottomSheetDialogFragment() {
    private var hanziSizeSlider: SeekBar? = null
    /**
     * Last hanzi size saved, compared with each new slider value so that the same size is not
     * written or reported twice in a row.
     */
    private var mHanziSizeSliderPreviousValue by Delegates.notNull<Int>()
    /**
     * Pinyin visibility as read in onResume; onDismiss reuses this value instead of reading
     * preferences again.
     */
    private var mIsShowingPinyin by Delegates.notNull<Boolean>()
    private var pinyinSizeSlider: SeekBar? = null
    private var mPinyinSizeSliderPreviousValue by Delegates.notNull<Int>()
    private var listener: OnFragmentInteractionListener? = null

    override fun onResume() {
        super.onResume()
        mIsShowingPinyin = AppPreferences.isShowPinyin(requireContext())
        if (!mIsShowingPinyin) {
            // With pinyin hidden, the parent is told that the menu is now visible; with pinyin
            // shown, no visibility call is made.
            listener?.onFontSizeMenuVisibilityChanged(true)

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view.parent as View).setBackgroundColor(Color.TRANSPARENT)
        (view.parent as View).layoutParams = (view.parent as View).layoutParams.apply {
            (this as CoordinatorLayout.LayoutParams).setMargins(
                resources.getDimensionPixelSize(R.dimen.margin_huge),
                0,
                resources.getDimensionPixelSize(R.dimen.margin_huge),
                0
            )
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!mIsShowingPinyin) {
            // Inside this branch mIsShowingPinyin is false, so this reports the menu as hidden,
            // pairing with the true sent from onResume.
            listener?.onFontSizeMenuVisibilityChanged(mIsShowingPinyin)
        }
   }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        listener = try {
            // The listener comes from the parent fragment, not the activity; a parent without the
            // interface makes creation fail with the message below.
            parentFragment as OnFragmentInteractionListener
        } catch (e: ClassCastException) {
            throw ClassCastException("Calling fragment must implement OnFragmentInteractionListener interface")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_font_size_menu, container, false)
        val closeButton = view?.findViewById<View>(R.id.close_button)
        closeButton?.setOnClickListener { dismiss() }

        // Stored sizes are read first so the slider positions and the previous-value checks start
        // from the same numbers.
        mHanziSizeSliderPreviousValue = AppPreferences.getHanziFontSize(requireContext())
        mPinyinSizeSliderPreviousValue = AppPreferences.getPinyinFontSize(requireContext())
        hanziSizeSlider = view.findViewById<View>(R.id.font_size_hanzi_slider) as SeekBar
        // Progress is set before the listener is attached, so this starting value never reaches
        // setHanziFontSize.
        hanziSizeSlider?.progress = mHanziSizeSliderPreviousValue
        hanziSizeSlider?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, p2: Boolean) {
                setHanziFontSize(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })

        pinyinSizeSlider = view.findViewById<View>(R.id.font_size_pinyin_slider) as SeekBar
        pinyinSizeSlider?.progress = mPinyinSizeSliderPreviousValue
        pinyinSizeSlider?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, p2: Boolean) {
                setPinyinFontSize(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }

        })
        return view
    }

    private fun setHanziFontSize(size: Int) {
        // Without an attached activity there is no context for preferences, so the change is
        // dropped.
        val activity = activity ?: return

        // For example, with 3 stored, moving to 4 saves 4, records it and notifies the parent
        // once; a repeated callback with 4 does nothing.
        if (size != mHanziSizeSliderPreviousValue) {
            AppPreferences.setHanziFontSize(activity, size)
            mHanziSizeSliderPreviousValue = size
            listener?.onHanziFontSizeChanged(size)

        }
    }

    private fun setPinyinFontSize(size: Int) {
        val activity = activity ?: return

        // Same rule as the hanzi slider: only a value different from the last saved one is stored
        // and reported.
        if (size != mPinyinSizeSliderPreviousValue) {
            AppPreferences.setPinyinFontSize(activity, size)
            mPinyinSizeSliderPreviousValue = size
            listener?.onPinyinFontSizeChanged(size)
        }
    }

    /**
     * Implemented by the parent fragment; the sizes passed are the raw slider progress values.
     */
    interface OnFragmentInteractionListener {
        fun onHanziFontSizeChanged(hanziFontSizeMultiplier: Int)
        fun onPinyinFontSizeChanged(pinyinFontSizeMultiplier: Int)
        fun onFontSizeMenuVisibilityChanged(visible: Boolean)
    }

    companion object {
        @JvmStatic
        fun newInstance(): FontSizeMenuFragment {
            return FontSizeMenuFragment()
        }
    }
}

/*
 * Shows the details of an upcoming call and lets the user either join it or cancel it with a
 * reason. The session passed in the arguments, if any, is pushed into an UpcomingCallViewModel
 * shared through the upcoming_call_graph back stack entry, and LiveData observers then copy its
 * contact, duration, slot, participants and rules into the layout. Joining navigates to the video
 * call activity only when permissions are held, after storing a hash of the session id. Pressing
 * back opens a reason dialog whose choice, kept in two fragment fields, is sent to finishVisit. A
 * SUCCESSFUL finish status stops the pending-call service and returns to the schedule calendar.
 */
package io.selnolio.prisonVideo.fragments.upcomingCall

import android.content.DialogInterface
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.hilt.navigation.HiltViewModelFactory
import androidx.lifecycle.LiveData
import androidx.navigation.NavBackStackEntry
import androidx.navigation.fragment.findNavController
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import preferences.AuthPreferences
import app.di.ActionDirections
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import app.binding.StartCallBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.AppConfig
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils as AppLogger
import io.selnolio.prisonVideo.dependencyClasses.MessageHelper
import io.selnolio.prisonVideo.networking.RequestState
import io.selnolio.prisonVideo.`object`.CallSession
import io.selnolio.prisonVideo.`object`.TimeSlot
import io.selnolio.prisonVideo.services.callSearch.CheckPendingCallService
import io.selnolio.prisonVideo.viewModels.UpcomingCallViewModel
import startdirections.UnableToStartDirections
import state.UiState

private const val TAG = "LT: StartCallFragment"

/**
 * Besides the view binding, the fragment keeps two dialog fields, selectedRadioButton and
 * cancelReason, which are written by the radio listener and read by the confirm handler of the
 * same dialog opening.
 */
class StartCallFragment : Fragment() {
    /**
     * Non-null only between onCreateView and onDestroyView, so every requireBinding call must fall
     * inside that window.
     */
    private var binding: StartCallBinding? = null
    /**
     * Holds the radio button checked in the current cancel dialog, and is compared by reference
     * with that dialog's own buttons.
     */
    private var selectedRadioButton: RadioButton? = null
    /**
     * An empty value means no reason was chosen, and the confirm handler then refuses to finish
     * the visit.
     */
    private var cancelReason: String = ""
    /**
     * Built when the fragment is constructed, from AuthPreferences.getContext() rather than from
     * the fragment's context, so it does not depend on the fragment being attached.
     */
    private var sharedPreferences: SharedPreferences? =
        PreferenceManager.getDefaultSharedPreferences(AuthPreferences.getContext())

    /**
     * The session is dereferenced with !! only on the permission branch, so a null session is
     * tolerated only when permissions are missing. On that branch the hashed id is stored before
     * navigating, and the call arguments are passed in this order: token, end date as text,
     * duration, a false flag, contact name, session id and feedback type.
     */
    private fun onStartCallClicked(
        fragment: StartCallFragment,
        session: CallSession?,
        view: View
    ) {
        if (AppConfig.hasPermissions(fragment.requireContext())) {
            fragment.storeSessionId(session!!)
            val endDate = session.endDate.toString()
            val action = ActionDirections.actionGlobalVideoCallActivity(
                session.token,
                endDate,
                session.durationMinutes,
                false,
                session.contactName,
                session.session,
                session.feedbackType
            )
            fragment.findNavController().navigate(action)
        } else {
            val action = UnableToStartDirections.unableToStart()
            fragment.findNavController().navigate(action)
        }
    }

    /**
     * Only the SUCCESSFUL state acts, and it is matched by reference. Every other state is only
     * logged, so a failed finishVisit leaves the user on this screen.
     */
    private fun onFinishVisitStatusChanged(fragment: StartCallFragment, state: UiState) {
        AppLogger.logDebug(TAG, "getFinishVisitStatus() observed: state: [ $state ]")
        if (state.state === RequestState.SUCCESSFUL) {
            val context = fragment.requireContext()
            // The pending-call service is stopped before leaving, so it does not keep running for
            // a visit that has already been finished.
            CheckPendingCallService.stopService(context)
            val action = ActionDirections.actionGlobalScheduleCalendarFragment()
            fragment.findNavController().navigate(action)
        }
    }

    /**
     * Lazy because findNavController needs an attached fragment. Navigation's getBackStackEntry
     * throws IllegalArgumentException if upcoming_call_graph is not on the back stack.
     */
    private val backStackEntry: NavBackStackEntry by lazy {
        findNavController().getBackStackEntry(R.id.upcoming_call_graph)
    }

    // SHARED VIEW MODEL VARIABLE ACROSS MULTIPLE FRAGMENTS
    private val viewModelLazy: UpcomingCallViewModel by viewModels(
        ownerProducer = { backStackEntry },
        factoryProducer = { HiltViewModelFactory(requireActivity(), backStackEntry) }
    )

    /**
     * The id is stored as a SHA-256 hash under the key "storedSessionId". apply() updates the
     * in-memory preferences at once and writes to disk later, so the read-back on the next lines
     * already returns the new hash.
     */
    private fun storeSessionId(session: CallSession) {
        val sessionIdFromViewModel = session.session
        val hashedSessionId = AppLogger.sha256(sessionIdFromViewModel)
        AppLogger.logDebug(
            TAG,
            "storeSessionId:\n\tsessionId: [ $sessionIdFromViewModel ]\n\thashed id: [ $hashedSessionId ]"
        )

        sharedPreferences?.edit()?.putString("storedSessionId", hashedSessionId)?.apply()
        val storedId = sharedPreferences?.getString("storedSessionId", "")
        AppLogger.logDebug(TAG, "get sessionId : $storedId")
    }

    /**
     * Throws a NullPointerException when called outside the view lifecycle, for example from a
     * late callback after onDestroyView.
     */
    private fun requireBinding() = binding!!
    /**
     * The first call creates the shared view model and, through it, resolves backStackEntry.
     */
    private fun requireViewModel(): UpcomingCallViewModel = viewModelLazy

    /**
     * A null name sets the label to empty text.
     */
    private fun onContactNameObserved(fragment: StartCallFragment, s: String?) {
        AppLogger.logVerbose(TAG, "onCreateView: contactName observed: [ $s ]")
        fragment.requireBinding().contactLabel.text = s
    }

    /**
     * The same int chooses the plural form and fills the format argument. For example, 1 picks the
     * "one" form and 45 picks the "other" form with 45 inserted. A null duration throws at the !!.
     */
    private fun onDurationObserved(fragment: StartCallFragment, duration: Long?) {
        val durationText = fragment.resources.getQuantityString(
            R.plurals.visit_duration,
            duration!!.toInt(),
            duration.toInt()
        )
        AppLogger.logVerbose(TAG, "duration observed: [ $durationText ]")
        fragment.requireBinding().startTimeValue.text = durationText
    }

    /**
     * A null slot throws at the !!. Otherwise the label shows whatever AppLogger.formatTimeSlot
     * builds from the slot and the context.
     */
    private fun onSlotObserved(fragment: StartCallFragment, slot: TimeSlot?) {
        AppLogger.logVerbose(TAG, "onCreateView: slot observed: raw: [ $slot ]")
        val context = fragment.requireContext()
        val slotText = AppLogger.formatTimeSlot(context, slot!!)
        fragment.requireBinding().startTimeLabel.text = slotText
        AppLogger.logVerbose(TAG, "slotText: [ $slotText ]")
        AppLogger.logVerbose(TAG, "slot endDate: [ ${slot.endDate} ]")
    }

    /**
     * Each non-empty emission installs a new adapter and layout manager. A null or empty list
     * leaves the list as it was, so any earlier rows stay on screen.
     */
    private fun onParticipantsObserved(fragment: StartCallFragment, list: List<String>?) {
        AppLogger.logVerbose(TAG, "onCreateView: participants observed")
        if (!(list == null || list.isEmpty())) {
            val adapter = BulletListAdapter(list)
            fragment.requireBinding().participantsRecyclerView.adapter = adapter
            fragment.requireBinding().participantsRecyclerView.layoutManager =
                LinearLayoutManager(fragment.requireContext())
        }
    }

    /**
     * Same rule as the participants list: a null or empty list keeps the previous rows, and
     * anything else replaces the adapter.
     */
    private fun onRulesObserved(fragment: StartCallFragment, list: List<String>?) {
        AppLogger.logVerbose(TAG, "rules observed")
        if (!(list == null || list.isEmpty())) {
            val adapter = BulletListAdapter(list)
            fragment.requireBinding().rulesRecyclerView.adapter = adapter
            fragment.requireBinding().rulesRecyclerView.layoutManager =
                LinearLayoutManager(fragment.requireContext())
        }
    }

    /**
     * A null or invalid session shows a toast and navigates to the calendar. The join listener is
     * still set afterwards, and each emission replaces it, so a click uses the latest session.
     */
    private fun onSessionObserved(fragment: StartCallFragment, session: CallSession?) {
        AppLogger.logDebug(TAG, "getSessionInformation observed")

        val isValid = (session != null && session.isValid())

        if (isValid) {
            AppLogger.logDebug(TAG, "onCreateView: is valid session")
        } else {
            AppLogger.logWarning(TAG, "onCreateView: getSessionInformation is NOT valid session")
            MessageHelper.showLongToast(
                fragment.requireContext(),
                fragment.getString(R.string.unable_start_service_message)
            )
            val action = ActionDirections.actionGlobalScheduleCalendarFragment()
            fragment.findNavController().navigate(action)
        }

        fragment.requireBinding().joinCallButton.setOnClickListener { view ->
            onStartCallClicked(fragment, session, view)
        }
    }

    /**
     * Runs from the dialog's positive button, and AlertDialog dismisses itself after that click.
     * When no reason is present the snackbar appears on the fragment's layout, and the user has to
     * press back again to reopen the dialog.
     */
    private fun onConfirmCancel(
        fragment: StartCallFragment,
        view: View,
        sessionInfo: LiveData<CallSession>,
        di: DialogInterface,
        i: Int
    ) {

        // For the "other" option the reason comes from the edit text, read only now at
        // confirmation. Empty text leaves cancelReason empty and leads to the snackbar branch,
        // while whitespace counts as a reason.
        if (fragment.selectedRadioButton == view.findViewById<RadioButton>(R.id.radioButton_other)) {
            fragment.cancelReason =
                view.findViewById<TextInputEditText>(R.id.cancel_reason_editText).text.toString()
            AppLogger.logVerbose(TAG, ": cancel reason : " + fragment.cancelReason)
        }

        // cancelReason is a fragment field that is reset each time the dialog opens, so only a
        // reason picked in this opening of the dialog is present here.
        if (fragment.cancelReason.isEmpty()) {
            MessageHelper.showLongSnackbar(
                fragment.requireBinding().startTimeValue,
                fragment.getString(R.string.rejection_reason_snackbar)
            )
        } else {
            AppLogger.logInfo(TAG, "FINAL cancel reason : " + fragment.cancelReason)

            // Read from the LiveData's current value at confirmation time, not from when the
            // dialog opened. It is null if the view model holds no session yet.
            val sessionIdFromVal = sessionInfo.value?.session

            AppLogger.logWarning(
                TAG,
                "handleOnBackPressed: TESTING: \n\tsessionIdFromVal : [ $sessionIdFromVal ]"
            )

            // The result of finishVisit comes back through getFinishVisitStatus, which
            // onFinishVisitStatusChanged observes.
            if (sessionIdFromVal != null) {
                fragment.requireViewModel().finishVisit(fragment.cancelReason, sessionIdFromVal)
            } else {
                AppLogger.logError(
                    TAG,
                    "handleOnBackPressed: ERROR: sessionId value is not found"
                )
            }
        }
    }

    /**
     * The negative button only closes the dialog, so the fields keep whatever the user chose until
     * the next back press resets them.
     */
    private fun onDismissDialog(di: DialogInterface, i: Int) {
        di.dismiss()
    }

    /**
     * The group and group1 parameters are the same RadioGroup, and i is the checked id. When
     * nothing matches, cancelReason keeps its earlier value. Choosing "unavailable" and then
     * "other" leaves "Unavailable at this time" in place until the confirm handler reads the edit
     * text.
     */
    private fun onRadioChecked(
        fragment: StartCallFragment,
        group: RadioGroup,
        view: View,
        layout: TextInputLayout,
        group1: RadioGroup,
        i: Int
    ) {
        fragment.selectedRadioButton = group.findViewById(i)

        when (fragment.selectedRadioButton) {
            view.findViewById<RadioButton>(R.id.radioButton_unavailable) -> {
                layout.visibility = View.INVISIBLE
                fragment.cancelReason = "Unavailable at this time"
                AppLogger.logVerbose(TAG, ": cancel reason : " + fragment.cancelReason)
            }

            view.findViewById<RadioButton>(R.id.radioButton_uninterested) -> {
                layout.visibility = View.INVISIBLE
                fragment.cancelReason = "Do not wish to speak to this person "
                AppLogger.logVerbose(TAG, ": cancel reason : " + fragment.cancelReason)
            }

            view.findViewById<RadioButton>(R.id.radioButton_other) -> {
                layout.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The session argument is pushed into the view model before any observer is registered, so the
     * first emissions already reflect it. Every observer uses viewLifecycleOwner, so it stops when
     * the view is destroyed.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = StartCallBinding.inflate(inflater, container, false)

        requireBinding().navbar.navbarTitle.text = getString(R.string.upcoming_call_info_screen_label)
        requireBinding().navbar.backArrow.visibility = View.GONE
        requireBinding().navbar.icon1.visibility = View.GONE
        requireBinding().navbar.icon2.visibility = View.GONE

        // Without an argument, the fragment shows whatever the shared view model already holds
        // from another fragment in the graph.
        val session: CallSession? = arguments?.getParcelable("session")

        if (session != null) {
            requireViewModel().updateSessionInformation(session)
            AppLogger.logVerbose(TAG, "onCreateView: passed session arg found: updateViewModel")
        } else {
            AppLogger.logVerbose(
                TAG,
                "onCreateView: passed session does not exist (obtain from viewModel)"
            )
        }

        val fragment = this

        requireViewModel().contactName.observe(viewLifecycleOwner) { s ->
            onContactNameObserved(fragment, s)
        }

        requireViewModel().durationMinutes.observe(viewLifecycleOwner) { l1 ->
            onDurationObserved(
                fragment,
                l1
            )
        }

        requireViewModel().timeSlot.observe(viewLifecycleOwner) { slot ->
            onSlotObserved(fragment, slot)
        }

        requireViewModel().participants.observe(viewLifecycleOwner) { list ->
            onParticipantsObserved(fragment, list)
        }

        requireViewModel().rules.observe(viewLifecycleOwner) { list ->
            onRulesObserved(fragment, list)
        }

        requireViewModel().getSessionInformation().observe(viewLifecycleOwner) { session ->
            onSessionObserved(fragment, session)
        }

        requireViewModel().getFinishVisitStatus().observe(viewLifecycleOwner) { state ->
            onFinishVisitStatusChanged(fragment, state)
        }

        return requireBinding().root
    }

    /**
     * The binding is released here, which makes requireBinding throw from now on.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * The back callback is created enabled and tied to viewLifecycleOwner. While the view exists,
     * back always opens the cancel dialog instead of popping the fragment.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppLogger.logDebug(TAG, "onViewCreated: ")

        // 'dialog_call_cancel_reason_input' contains a radioGroup and
        // a TextInputEditText view

        // radio button options:
        // Option: unavailable: textInputEditText is invisible and defines the reason text as
        // "Unavailable at this time"

        // Option: uninterested: textInputEditText is invisible and defines the reason text as
        // "Do not wish to speak to this person"

        // Option: other: textInputEditText is visible and defines the reason text as value inside editText view

        AppLogger.logWarning(TAG, "onViewCreated: TESTING: create session LD variable early ...")

        // Fetched once and captured by the confirm handler, so every dialog opening reads the same
        // LiveData.
        val sessionInfo = requireViewModel().getSessionInformation()

        // create a backPressed call back and set it to handle backPress
        val backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {

                // A fresh layout is inflated on each back press, so radio state and typed text
                // never carry over from an earlier opening.
                val view: View =
                    LayoutInflater.from(requireContext())
                        .inflate(R.layout.dialog_call_cancel_reason_input, null)

                val cancelConfirmationReasonTextInputLayout =
                    view.findViewById<TextInputLayout>(R.id.cancelConfirmation_reasonInput_editText)

                val cancelConfirmationReasonRadioGroup =
                    view.findViewById<RadioGroup>(R.id.radio_group)

                val cancelTextView =
                    view.findViewById<TextView>(R.id.provide_cancellation_reason_textView)

                // The text input stays hidden until "other" is checked, and the two fields are
                // cleared so an earlier choice cannot be confirmed.
                cancelConfirmationReasonTextInputLayout.visibility = View.INVISIBLE
                this@StartCallFragment.cancelReason = ""
                this@StartCallFragment.selectedRadioButton = null

                MaterialAlertDialogBuilder(requireContext())
                    .setView(view)
                    .setTitle(R.string.cancel_call_title)
                    .setPositiveButton(getString(R.string.continue_button_text)) { di, i ->
                        onConfirmCancel(
                            this@StartCallFragment,
                            view,
                            sessionInfo,
                            di,
                            i
                        )
                    }
                    .setNegativeButton(
                        getString(R.string.cancel_button_text),
                    ) { di, i -> onDismissDialog(di, i) }
                    .show()

                val fragment = this@StartCallFragment

                // The listener is attached after show(), and the dialog layout starts with no
                // listener that could fire for a default check.
                cancelConfirmationReasonRadioGroup.setOnCheckedChangeListener { group: RadioGroup, i: Int ->
                    onRadioChecked(
                        fragment,
                        cancelConfirmationReasonRadioGroup,
                        view,
                        cancelConfirmationReasonTextInputLayout,
                        group,
                        i
                    )
                }
            }
        }

        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            backPressedCallback
        )
    }

    /**
     * Shows a fixed list of strings. Each row is row_item_text, with the item put into the
     * bullet_template format string.
     */
    class BulletListAdapter(private val items: List<String>) :
        RecyclerView.Adapter<BulletListAdapter.BulletViewHolder?>() {
        class BulletViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val textView: TextView = view.findViewById(R.id.textView)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BulletViewHolder {
            val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_item_text, parent, false)
            return BulletViewHolder(view)
        }

        override fun onBindViewHolder(holder: BulletViewHolder, position: Int) {
            // The template is fetched on every bind and takes the item as its single format
            // argument.
            holder.textView.text = String.format(
                AppLogger.getResourceString(R.string.bullet_template),
                items[position]
            )
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }
}

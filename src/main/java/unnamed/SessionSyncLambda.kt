/*
 * Runs one of four suspendable bodies, chosen by caseIndex, as a resumable state machine. The
 * body's position is kept in label, and the locals that must outlive a suspension are kept in the
 * shared Any? fields. invoke asks create for a fresh instance that carries the same captured
 * values and the new continuation, then starts invokeSuspend with Unit. Case 0 uploads consent and
 * checks required terms before marking the user consented. Case 1 fetches three maps concurrently
 * and merges them into item models. Case 2 runs RideCreationLambda and reports the result. Case 3
 * builds and logs a session start event.
 */
package unnamed

import android.app.Application
import android.content.Context
import android.util.Log

// One class carries four coroutine bodies; caseIndex picks which one runs.
@Suppress("UNCHECKED_CAST")
class SessionSyncLambda : SuspendLambda, Function2<Any?, Any?, Any?> {
    /**
     * Resume point for the current body, 0 on first entry. Each body sets it just before a
     * suspending call, so re-entry skips the finished steps. Any value a case does not handle logs
     * an error and returns null.
     */
    var label: Int = 0
    /**
     * Fixed by the constructor that ran: 0 for the Context form, 1 for the item list form, 2 for
     * the nine-argument form and 3 for the publisher form. create, invokeSuspend and invoke all
     * branch on it.
     */
    val caseIndex: Int
    /**
     * Together with stateFlow, secondary, value and session, this is a shared slot whose meaning
     * depends on the case. Cases 1 and 3 also reuse these slots to hold awaited tasks and partial
     * results across suspensions.
     */
    var first: Any? = null
    var stateFlow: Any? = null
    var secondary: Any? = null
    /**
     * Set once by each constructor and never reassigned, so create can copy it unchanged into the
     * new instance.
     */
    val source: Any?
    val scope: Any?
    var value: Any? = null
    /**
     * Holds the receiver that create stores for cases 0 and 1. In case 2 it holds the RemoteConfig
     * instead. Before a suspension it is cleared or, in case 3, overwritten.
     */
    var coroutineScope: Any? = null
    var session: Any? = null

    /**
     * Builds case 2. coroutineScope and session are used after the await to confirm that the user
     * is still current. secondary holds the failure message, and stateFlow holds the list of
     * requested ids.
     */
    constructor(
        coroutineScope: RemoteConfig,
        session: AuthUser,
        first: String,
        secondary: String,
        value: UserProfile,
        stateFlow: MutableValue,
        source: CoroutineScope,
        scope: MessageHost,
        continuation: Continuation<*>?
    ) : super(2, continuation) {
        this.caseIndex = 2
        this.coroutineScope = coroutineScope
        this.session = session
        this.first = first
        this.secondary = secondary
        this.value = value
        this.stateFlow = stateFlow
        this.source = source
        this.scope = scope
    }

    /**
     * Builds case 3. The publisher goes into source and the session details into scope.
     */
    constructor(
        tn: SessionEventPublisher,
        pn: SessionDetails,
        continuation: Continuation<*>?
    ) : super(2, continuation) {
        this.caseIndex = 3
        this.source = tn
        this.scope = pn
    }

    /**
     * Builds case 0. second is read for the profile, third receives any missing terms, fourth is
     * set to true on success and fifth is cleared to null.
     */
    constructor(
        context: Context,
        second: MutableValue,
        third: MutableValue,
        fourth: MutableValue,
        fifth: MutableValue,
        continuation: Continuation<*>?
    ) : super(2, continuation) {
        this.caseIndex = 0
        this.first = context
        this.stateFlow = second
        this.secondary = third
        this.source = fourth
        this.scope = fifth
    }

    /**
     * Builds case 1. The items go into source, the RemoteConfig into scope and the profile into
     * value.
     */
    constructor(
        source: ArrayList<SourceItem>,
        scope: RemoteConfig,
        value: UserProfile,
        continuation: Continuation<*>?
    ) : super(2, continuation) {
        this.caseIndex = 1
        this.source = source
        this.scope = scope
        this.value = value
    }

    /**
     * Returns a new instance of the same case with the given completion, so each run has its own
     * label and spill slots. value is the coroutine receiver, and only cases 0 and 1 keep it.
     */
    override fun create(completion: Continuation<*>, value: Any?): Continuation<Unit> {
        val scope = this.scope
        val source = this.source
        when (caseIndex) {
            0 -> {
                val go1 = SessionSyncLambda(
                    first as Context,
                    stateFlow as MutableValue,
                    secondary as MutableValue,
                    source as MutableValue,
                    scope as MutableValue,
                    completion
                )
                // The receiver becomes the ConsentScope that case 0 passes to ConsentUploadLambda.
                go1.coroutineScope = value
                return go1
            }
            1 -> {
                val go1 = SessionSyncLambda(
                    source as ArrayList<SourceItem>,
                    scope as RemoteConfig,
                    this.value as UserProfile,
                    completion
                )
                go1.coroutineScope = value
                return go1
            }
            // This case drops the receiver, because coroutineScope already carries the
            // RemoteConfig passed at construction.
            2 -> return SessionSyncLambda(
                coroutineScope as RemoteConfig,
                session as AuthUser,
                first as String,
                secondary as String,
                this.value as UserProfile,
                stateFlow as MutableValue,
                source as CoroutineScope,
                scope as MessageHost,
                completion
            )
            else -> return SessionSyncLambda(source as SessionEventPublisher, scope as SessionDetails, completion)
        }
    }

    /**
     * Each step saves its locals to fields, bumps label and calls a suspending function. If the
     * call returns COROUTINE_SUSPENDED, that value is passed up. Otherwise the result is used
     * inline. On resume, throwOnFailure rethrows any failure of the awaited call before its result
     * is read.
     */
    override fun invokeSuspend(result: Any?): Any? {
        val emptyList = EmptyList.INSTANCE
        val unit = UnitResult.INSTANCE
        val suspended: Any = CoroutineSingletons.COROUTINE_SUSPENDED
        when (caseIndex) {
            0 -> {
                val missingTerms = secondary as MutableValue
                val context = first as Context
                val consentScope = coroutineScope as ConsentScope?
                val profile: UserProfile
                val user: AuthUser
                val checkResult: Any?
                if (label == 2) {
                    user = session as AuthUser
                    profile = value as UserProfile
                    // Re-entry after the terms check restores the user and profile, then takes
                    // result as the check outcome.
                    ResultKt.throwOnFailure(result)
                    checkResult = result
                } else {
                    when (label) {
                        0 -> {
                            ResultKt.throwOnFailure(result)
                            // When no profile is present, the body returns Unit without logging
                            // and without changing any state.
                            profile = (stateFlow as MutableValue).value as UserProfile? ?: return unit
                            // A signed-in user must exist and its uid must match the profile's.
                            // For example, profile uid "a" with current user uid "b" sets
                            // activeUser to null, and the second check logs and returns null.
                            var activeUser: AuthUser? = AuthSessions.of(context).currentUser()
                            if (activeUser == null) {
                                Logger.error("\ud604\uc7ac \ub85c\uadf8\uc778 \uc138\uc158\uc744 \ud655\uc778\ud558\uc9c0 \ubabb\ud588\uc2b5\ub2c8\ub2e4.")
                                return null
                            }
                            if (activeUser.uid != profile.uid) {
                                activeUser = null
                            }
                            if (activeUser == null) {
                                Logger.error("\ud604\uc7ac \ub85c\uadf8\uc778 \uc138\uc158\uc744 \ud655\uc778\ud558\uc9c0 \ubabb\ud588\uc2b5\ub2c8\ub2e4.")
                                return null
                            }
                            user = activeUser
                            // Clears the receiver and saves profile and user to value and session,
                            // so the label 1 branch can restore them.
                            coroutineScope = null
                            value = profile
                            session = user
                            label = 1
                            // The upload's return value is discarded. Only a failure matters, and
                            // it surfaces through throwOnFailure on resume.
                            if (CoroutineBuilders.withContext(
                                    IoDispatcher.INSTANCE,
                                    ConsentUploadLambda(profile, consentScope, null, 1),
                                    this
                                ) === suspended
                            ) {
                                return suspended
                            }
                        }
                        1 -> {
                            user = session as AuthUser
                            profile = value as UserProfile
                            ResultKt.throwOnFailure(result)
                        }
                        else -> {
                            Logger.error("call to 'resume' before 'invoke' with coroutine")
                            return null
                        }
                    }
                    // The signed-in check is repeated after the suspension because the account may
                    // change while the upload runs. On a change, nothing further is saved.
                    if (!AuthSessions.isSignedIn(context, user)) {
                        Logger.error("\ub85c\uadf8\uc778 \uacc4\uc815\uc774 \ubcc0\uacbd\ub418\uc5b4 \ub3d9\uc758 \uc800\uc7a5\uc744 \uc911\ub2e8\ud588\uc2b5\ub2c8\ub2e4.")
                        return null
                    }
                    coroutineScope = null
                    value = profile
                    session = user
                    label = 2
                    // The terms check runs on the IO dispatcher, and its TermsCheckResult is read
                    // once execution reaches the code after this block.
                    checkResult = CoroutineBuilders.withContext(
                        IoDispatcher.INSTANCE,
                        TermsCheckLambda(profile, null, 4),
                        this
                    )
                    if (checkResult === suspended) {
                        return suspended
                    }
                }
                val outcome = checkResult as TermsCheckResult
                // Checked again after the terms check suspension, for the same reason as before.
                if (!AuthSessions.isSignedIn(context, user)) {
                    Logger.error("\ub85c\uadf8\uc778 \uacc4\uc815\uc774 \ubcc0\uacbd\ub418\uc5b4 \ub3d9\uc758 \uc800\uc7a5\uc744 \uc911\ub2e8\ud588\uc2b5\ub2c8\ub2e4.")
                    return null
                }
                // When terms are not accepted, the missing terms are published and the flag in
                // source is left untouched.
                if (!outcome.accepted) {
                    missingTerms.value = outcome.missingTerms
                    Logger.error("\uc0c8 \ud544\uc218 \uc57d\uad00\uc744 \ud655\uc778\ud55c \ub4a4 \ub2e4\uc2dc \ub3d9\uc758\ud574 \uc8fc\uc138\uc694.")
                    return null
                }
                (source as MutableValue).value = true
                missingTerms.value = emptyList
                (scope as MutableValue).value = null
                ConsentStore.setConsented(context, profile.uid, true)
                UserSync.start(context, profile.uid)
                return unit
            }
            1 -> {
                val items = source as ArrayList<SourceItem>
                val profile = value as UserProfile
                val taskScope = coroutineScope as CoroutineScope?
                val detailsById: Map<*, *>
                val entriesById: Map<*, *>
                val listsResult: Any?
                if (label == 3) {
                    detailsById = secondary as Map<*, *>
                    entriesById = stateFlow as Map<*, *>
                    ResultKt.throwOnFailure(result)
                    listsResult = result
                } else {
                    val listTask: DeferredTask
                    val detailsResult: Any?
                    if (label == 2) {
                        // Re-entry after the second await restores the entries map and the pending
                        // list task.
                        entriesById = stateFlow as Map<*, *>
                        listTask = first as DeferredTask
                        ResultKt.throwOnFailure(result)
                        detailsResult = result
                    } else {
                        val detailsTask: DeferredTask
                        val entriesResult: Any?
                        when (label) {
                            0 -> {
                                ResultKt.throwOnFailure(result)
                                // Ids keep item order, and duplicates are passed through
                                // unchanged.
                                val ids = items.map { it.id }
                                // All three async tasks start before any await, so they run
                                // concurrently in taskScope. The awaits then go in a fixed order:
                                // entries, details, lists.
                                val entriesTask: AwaitableResult =
                                    CoroutineBuilders.async(taskScope, null, ItemMapLambda(profile, ids, null, 0), 3)
                                detailsTask = CoroutineBuilders.async(taskScope, null, ItemMapLambda(profile, ids, null, 1), 3)
                                listTask = CoroutineBuilders.async(taskScope, null, ItemListLambda(profile, ids, null, 0), 3)
                                // The details and list tasks are saved in session and first, so
                                // the label 1 branch can recover them.
                                coroutineScope = null
                                session = detailsTask
                                first = listTask
                                label = 1
                                entriesResult = entriesTask.await(this)
                                if (entriesResult === suspended) {
                                    return suspended
                                }
                            }
                            1 -> {
                                listTask = first as DeferredTask
                                detailsTask = session as DeferredTask
                                ResultKt.throwOnFailure(result)
                                entriesResult = result
                            }
                            else -> {
                                Logger.error("call to 'resume' before 'invoke' with coroutine")
                                return null
                            }
                        }
                        // After the entries arrive, the map is saved in stateFlow and session is
                        // cleared, because the details task is being awaited now.
                        entriesById = entriesResult as Map<*, *>
                        coroutineScope = null
                        session = null
                        first = listTask
                        stateFlow = entriesById
                        label = 2
                        detailsResult = detailsTask.awaitResult(this)
                        if (detailsResult === suspended) {
                            return suspended
                        }
                    }
                    // Before the last await, first is cleared and both finished maps are kept in
                    // stateFlow and secondary.
                    detailsById = detailsResult as Map<*, *>
                    coroutineScope = null
                    session = null
                    first = null
                    stateFlow = entriesById
                    secondary = detailsById
                    label = 3
                    listsResult = listTask.awaitResult(this)
                    if (listsResult === suspended) {
                        return suspended
                    }
                }
                val listsById = listsResult as Map<*, *>
                // The application comes from the RemoteConfig in scope, and the read state is
                // loaded once for all items.
                val application: Application = (scope as RemoteConfig).application
                val readState = ReadStateStore.load(application, profile.uid)
                // Returns one model per item, in the same order. A lookup that finds nothing falls
                // back to a default. For example, an id missing from all three maps gives empty
                // entries, count 0, empty labels and extras, summary "" and an empty lists value.
                return items.map { item ->
                    val id = item.id
                    val details = detailsById[id] as ItemDetails?
                    val entries = entriesById[id] as List<*>? ?: emptyList
                    val base = ItemMapper.toModel(item, entries)
                    val count = details?.count ?: 0
                    val labels = details?.labels ?: emptyList
                    val summary = details?.summary ?: ""
                    val extras = details?.extras ?: emptyList
                    // Items missing from the read state get 0.
                    val readCount = readState.counts[id] as Int? ?: 0
                    val marked = readState.markedIds.contains(id)
                    // Metadata on the item wins, and ItemMetaStore is queried only when the item's
                    // metadata is null.
                    val meta = item.meta ?: ItemMetaStore.load(application, id)
                    val lists = listsById[id] as List<*>?
                    ItemModel.copyWith(
                        base, null, 0, null, null, null, null, null, readCount, marked, null, null, null, null,
                        0, count, labels, summary, extras, null, meta, lists ?: emptyList, 2147090431, 248
                    )
                }
            }
            2 -> {
                val host = scope as MessageHost
                val messageScope = source as CoroutineScope
                val requestId = first as String
                val widened: Any?
                when (label) {
                    0 -> {
                        ResultKt.throwOnFailure(result)
                        val profile = value as UserProfile
                        // Only this step suspends, and the label 1 branch takes the Boolean
                        // straight from result.
                        label = 1
                        widened = CoroutineBuilders.withContext(
                            IoDispatcher.INSTANCE,
                            RideCreationLambda(profile, requestId, null, 2),
                            this
                        )
                        if (widened === suspended) {
                            return suspended
                        }
                    }
                    1 -> {
                        ResultKt.throwOnFailure(result)
                        widened = result
                    }
                    else -> {
                        Logger.error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                val succeeded = widened as Boolean
                // Both the state change and the message depend on the stored user still being
                // current. Otherwise the body returns Unit with no visible effect.
                if ((coroutineScope as RemoteConfig).isCurrentUser(session as AuthUser)) {
                    if (succeeded) {
                        val requested = stateFlow as MutableValue
                        // Builds a new list with requestId appended and assigns it. An id already
                        // in the list is added again.
                        requested.value = (requested.value as List<*>) + requestId
                        MessageHelper.show(
                            messageScope, host,
                            "\ubc18\uacbd 80km\uae4c\uc9c0 \uc694\uccad\uc744 \ub113\ud614\uc2b5\ub2c8\ub2e4."
                        )
                    } else {
                        // On failure, shows the message captured in secondary.
                        MessageHelper.show(messageScope, host, secondary as String)
                    }
                }
                return unit
            }
            else -> {
                // Starts from the publisher in source. Re-entry at label 3 takes it from session
                // instead.
                var publisher = source as SessionEventPublisher
                val details: SessionDetails
                val settings: SamplingSettings
                val installationId: InstallationId
                val app: AppInstance
                val subscribersResult: Any?
                if (label == 3) {
                    settings = secondary as SamplingSettings
                    details = stateFlow as SessionDetails
                    app = first as AppInstance
                    publisher = session as SessionEventPublisher
                    installationId = value as InstallationId
                    ResultKt.throwOnFailure(result)
                    subscribersResult = result
                } else {
                    val idResult: Any?
                    if (label == 2) {
                        // At label 2 nothing needs restoring, because publisher still comes from
                        // the unchanged source field.
                        ResultKt.throwOnFailure(result)
                        idResult = result
                    } else {
                        val shouldLogResult: Any?
                        when (label) {
                            0 -> {
                                ResultKt.throwOnFailure(result)
                                label = 1
                                shouldLogResult = SessionEventPublisher.shouldLog(publisher, this)
                                if (shouldLogResult === suspended) {
                                    return suspended
                                }
                            }
                            1 -> {
                                ResultKt.throwOnFailure(result)
                                shouldLogResult = result
                            }
                            else -> {
                                Logger.error("call to 'resume' before 'invoke' with coroutine")
                                return null
                            }
                        }
                        // When shouldLog is false, the body returns Unit before fetching the
                        // installation id.
                        if (!(shouldLogResult as Boolean)) {
                            return unit
                        }
                        val installations: Installations = publisher.installations
                        label = 2
                        idResult = InstallationId.provider.fetch(installations, this)
                        if (idResult === suspended) {
                            return suspended
                        }
                    }
                    installationId = idResult as InstallationId
                    app = publisher.app
                    details = scope as SessionDetails
                    settings = publisher.settings
                    // Saves everything needed after the subscribers call into fields, because the
                    // locals do not survive a suspension.
                    value = installationId
                    session = publisher
                    coroutineScope = SessionEvents.INSTANCE
                    first = app
                    stateFlow = details
                    secondary = settings
                    label = 3
                    subscribersResult = SubscriberRegistry.INSTANCE.subscribers(this)
                    if (subscribersResult === suspended) {
                        return suspended
                    }
                }
                val subscribers = subscribersResult as Map<*, *>
                val firebaseId = installationId.id
                val authToken = installationId.token
                val sessionId = details.sessionId
                val firstSessionId = details.firstSessionId
                val index = details.index
                val timestamp = details.timestamp
                val performance = subscribers[SubscriberName.PERFORMANCE] as SubscriberEntry?
                val disabled = CollectionState.COLLECTION_DISABLED
                val enabled = CollectionState.COLLECTION_ENABLED
                // Starts as not-installed and also serves as the performance default. A subscriber
                // entry overrides the state with enabled or disabled, according to
                // isDataCollectionEnabled.
                var crashlyticsState = CollectionState.COLLECTION_SDK_NOT_INSTALLED
                val performanceState = if (performance == null) {
                    crashlyticsState
                } else if (performance.subscriber.isDataCollectionEnabled()) {
                    enabled
                } else {
                    disabled
                }
                // Follows the same rule as performance: when there is no entry the state stays
                // not-installed, and otherwise it follows the subscriber's flag.
                val crashlytics = subscribers[SubscriberName.CRASHLYTICS] as SubscriberEntry?
                if (crashlytics != null) {
                    crashlyticsState = if (crashlytics.subscriber.isDataCollectionEnabled()) {
                        enabled
                    } else {
                        disabled
                    }
                }
                val samplingRate = settings.samplingRate()
                val status = DataCollectionStatus(performanceState, crashlyticsState, samplingRate)
                // Combines the session fields, the collection status and the installation id and
                // token into the logged event.
                val info = SessionInfo(sessionId, firstSessionId, index, timestamp, status, firebaseId, authToken)
                val appInfo: AppInfo = SessionEvents.appInfo(app)
                val event = SessionEvent(info, appInfo)
                // A RuntimeException from the logger is caught and logged, and Unit is returned
                // either way. Other throwables propagate.
                try {
                    publisher.eventLogger.log(event)
                    Log.d("FirebaseSessions", "Successfully logged Session Start event.")
                } catch (e: RuntimeException) {
                    Log.e("FirebaseSessions", "Error logging Session Start event to DataTransport: ", e)
                }
                return unit
            }
        }
    }

    /**
     * p1 is the receiver and p2 the continuation. Each branch creates a fresh instance and runs
     * its first step with Unit, so the label 0 throwOnFailure passes.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val unit = UnitResult.INSTANCE
        return when (caseIndex) {
            0 -> {
                // Case 0 expects a ConsentScope receiver, and the other cases expect a
                // CoroutineScope.
                val cs = p1 as ConsentScope
                (create(p2 as Continuation<*>, cs) as SessionSyncLambda).invokeSuspend(unit)
            }
            1 -> {
                val xo = p1 as CoroutineScope
                (create(p2 as Continuation<*>, xo) as SessionSyncLambda).invokeSuspend(unit)
            }
            // The receiver is cast here even though create discards it for this case and the next.
            2 -> {
                val xo = p1 as CoroutineScope
                (create(p2 as Continuation<*>, xo) as SessionSyncLambda).invokeSuspend(unit)
            }
            else -> {
                val xo = p1 as CoroutineScope
                (create(p2 as Continuation<*>, xo) as SessionSyncLambda).invokeSuspend(unit)
            }
        }
    }
}

/*
 * Keeps the connected simulated accessories and runs connect, update and disconnect as
 * asynchronous processes on the provider's executor, each reporting one working step and then
 * completion to its listener. Other processes borrow an accessory through connectForProcess and
 * hand it back with release. A connection made there for one process alone is also recorded in
 * connectedForProcess, and only such accessories are disconnected on release. Every connection
 * change sets the accessory's state first and then informs the optional module listener.
 */
package io.mpos.transactionprovider

import io.mpos.accessories.Accessory
import io.mpos.accessories.AccessoryConnectionState
import io.mpos.accessories.AccessoryFamily
import io.mpos.accessories.DefaultAccessory
import io.mpos.accessories.parameters.AccessoryParameters
import io.mpos.errors.DefaultMposError
import io.mpos.errors.ErrorType
import io.mpos.errors.MposError
import io.mpos.errors.MposRuntimeException
import io.mpos.transactionprovider.AccessoryProcessDetailsState as State
import io.mpos.transactionprovider.AccessoryProcessDetailsStateDetails as StateDetails
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Connects the simulated accessory of family MOCK (other families are not found), and keeps the
 * accessories that stay connected: those connected here until they are disconnected, and those
 * that a process connected when their parameters say keep alive.
 */
internal class DefaultAccessoryModule(private val provider: DefaultTransactionProvider) : AccessoryModule {

    /**
     * Copy-on-write, so callers can read it while work on the executor adds or removes entries.
     */
    val connected = CopyOnWriteArrayList<DefaultAccessory>()

    @Volatile
    private var connectionStateListener: AccessoryModuleConnectionStateChangeListener? = null

    /**
     * connectForProcess may return an accessory that is already connected with equal parameters.
     * Removing it from connectedForProcess turns a borrowed process connection into a lasting one,
     * so a later release no longer disconnects it.
     */
    override fun connectToAccessory(accessoryParameters: AccessoryParameters, accessoryConnectListener: AccessoryConnectListener): AccessoryProcess =
        run(accessoryConnectListener, State.CONNECTING_TO_ACCESSORY, StateDetails.CONNECTING_TO_ACCESSORY) {
            // Connected here, the accessory stays connected until it is disconnected.
            connectForProcess(accessoryParameters).also { connectedForProcess.remove(it) }
        }

    /**
     * Reconnection is not modelled, so this behaves exactly like connectToAccessory.
     */
    override fun connectToAccessoryWithoutReconnection(parameters: AccessoryParameters, listener: AccessoryConnectListener): AccessoryProcess =
        connectToAccessory(parameters, listener)

    /**
     * An accessory that is not in connected fails with ACCESSORY_NOT_CONNECTED; any other
     * completes with the same accessory, unchanged.
     */
    override fun updateAccessory(accessory: Accessory, listener: AccessoryUpdateListener): AccessoryProcess =
        run(listener, State.UPDATING_ACCESSORY, StateDetails.CHECKING_FOR_UPDATE) {
            // The simulated accessory is always up to date.
            accessory.also { if (it !in connected) throw accessoryError(ErrorType.ACCESSORY_NOT_CONNECTED, "The accessory is not connected") }
        }

    override fun disconnectFromAccessory(accessory: Accessory, listener: AccessoryDisconnectListener2): AccessoryProcess =
        run(listener, State.DISCONNECTING_FROM_ACCESSORY, StateDetails.DISCONNECTING_FROM_ACCESSORY) {
            // It is dropped from the process list first, so when a process still holds this
            // accessory, its later release does not disconnect it a second time.
            connectedForProcess.remove(accessory)
            // An accessory of another class, or one that is no longer in the list (remove then
            // returns false), fails with ACCESSORY_ALREADY_DISCONNECTED.
            if (accessory !is DefaultAccessory || !connected.remove(accessory)) {
                throw accessoryError(ErrorType.ACCESSORY_ALREADY_DISCONNECTED, "The accessory is not connected")
            }
            accessory.also(::disconnect)
        }

    override fun getConnectedAccessories(): List<Accessory> = connected.toList()

    override fun setConnectionStateChangeListener(listener: AccessoryModuleConnectionStateChangeListener?) {
        connectionStateListener = listener
    }

    override fun isConnected(): Boolean = connected.isNotEmpty()

    /** The accessories that processes connected for themselves alone. */
    private val connectedForProcess = CopyOnWriteArrayList<DefaultAccessory>()

    /**
     * The accessory a process works with: the connected one of equal parameters, or a new
     * connection, which [release] ends after the process unless the parameters say keep alive.
     */
    fun connectForProcess(parameters: AccessoryParameters): DefaultAccessory =
        connected.firstOrNull { it.accessoryParameters == parameters } ?: connect(parameters).also {
            // It is added to connected before the process uses it, so a second process with equal
            // parameters finds and shares this accessory instead of connecting again.
            connected.add(it)
            // Keep-alive connections are never recorded for release, so they stay connected until
            // disconnectFromAccessory.
            if (!parameters.isKeepAlive) connectedForProcess.add(it)
        }

    fun release(accessory: DefaultAccessory) {
        // Both removals must succeed. An accessory that the process only found already connected,
        // or one disconnected in the meantime, is left alone, and && keeps connected untouched
        // when the first removal fails.
        if (connectedForProcess.remove(accessory) && connected.remove(accessory)) disconnect(accessory)
    }

    private fun connect(parameters: AccessoryParameters): DefaultAccessory {
        // Only MOCK parameters produce an accessory. Any other family throws ACCESSORY_NOT_FOUND,
        // which the calling process catches and turns into FAILED.
        if (parameters.accessoryFamily != AccessoryFamily.MOCK) {
            throw accessoryError(ErrorType.ACCESSORY_NOT_FOUND, "No accessory of family ${parameters.accessoryFamily} was found")
        }
        // The accessory gets a function, not a value, so it reads maxReceiptLineLength when it
        // uses it. The listener hears CONNECTED before connectForProcess adds the accessory to
        // connected.
        return DefaultAccessory(parameters, { provider.maxReceiptLineLength }).also { changeState(it, AccessoryConnectionState.CONNECTED) }
    }

    private fun disconnect(accessory: DefaultAccessory) = changeState(accessory, AccessoryConnectionState.DISCONNECTED)

    private fun changeState(accessory: DefaultAccessory, state: AccessoryConnectionState) {
        // The state is set before the listener runs, so the listener sees the new state on the
        // accessory.
        accessory.connectionState = state
        connectionStateListener?.onConnectionStateChanged(accessory, state)
    }

    private fun accessoryError(type: ErrorType, info: String) = MposRuntimeException(DefaultMposError(type, info))

    /**
     * Runs one accessory process: its working step, then COMPLETED with the accessory, or FAILED.
     */
    private fun run(
        listener: GenericProcessListener<AccessoryProcess, Accessory, AccessoryProcessDetails>,
        state: State, stateDetails: StateDetails, work: () -> Accessory,
    ): AccessoryProcess {
        // The process starts as CREATED/INITIALIZED and cannot be aborted. details is volatile
        // because the executor writes it while callers read it through getDetails.
        val process = object : AccessoryProcess {
            @Volatile
            var details = details(State.CREATED, StateDetails.INITIALIZED, null)

            override fun requestAbort() = false

            override fun canBeAborted() = false

            override fun getDetails(): AccessoryProcessDetails = details
        }
        // Everything below runs on the executor, so the process is returned before any listener
        // call.
        provider.executor.execute {
            try {
                // The result is not used. If this call throws an MposRuntimeException, the process
                // fails before its working step is reported.
                provider.client()
                process.details = details(state, stateDetails, null)
                listener.onStatusChanged(process, null, process.details)
                val accessory = work()
                process.details = details(State.COMPLETED, StateDetails.COMPLETED, null)
                listener.onCompleted(process, accessory, process.details)
            } catch (e: MposRuntimeException) {
                process.details = details(State.FAILED, StateDetails.FAILED, e.error)
                listener.onCompleted(process, null, process.details)
            }
        }
        return process
    }

    /**
     * Each details object carries the localized information lines for its finer state.
     */
    private fun details(state: State, stateDetails: StateDetails, error: MposError?) =
        DefaultAccessoryProcessDetails(state, stateDetails, provider.localization.informationFor(stateDetails), error)
}

package com.velbero.viewmodels

import com.velbero.data.TerminalGate
import com.velbero.data.TerminalReference
import com.velbero.data.source.LocationRepository
import com.velbero.utilities.providers.ContextProvider

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

abstract class GateMapViewModel(val contextProvider : ContextProvider,
                                val locationRepository: LocationRepository)
    : ViewModel(contextProvider) {

    val locationPickerNavSubject = PublishSubject.create<TerminalReference>()

    //GETTERS
    fun subscribeForLocationPickerNav():Observable<TerminalReference>{
        return locationPickerNavSubject.hide()
    }

    // Get terminal gate data for the given location id
    fun getGateForId(locationId: String) : Flowable<TerminalGate>{
        return locationRepository.getGateForId(locationId)
    }

    // Check if the supplied gate is a pick order point
    fun isPickOrder(locationId: String): Flowable<Boolean> {
        return locationRepository.isPickOrder(locationId)
    }

    fun getDeliveryLocation(airportIataCode : String, airportIsReady : Boolean = true)
            : Flowable<TerminalGate> {
        // switchMap drops the inner stream of an earlier stored gate whenever a new one is
        // emitted, so only the latest stored location drives the output.
        return locationRepository.getDeliveryGate()
                .switchMap { storedLocation ->
                    //If stored location complies with required airportIataCode just pass on
                    if (storedLocation.airportIataCode == airportIataCode){
                        Flowable.just(storedLocation)
                    } else {
                        //If not, there are two possible cases:
                        //1. Airport is ready: navigate to the location picker and emit nothing
                        //2. Airport is not ready: emit a dummy terminal gate
                        if (airportIsReady){
                            // Not closeable, because the user must pick a gate for this airport
                            // before going on.
                            showLocationPicker(airportIataCode, false)
                            // Emitting nothing keeps subscribers waiting until a matching gate is
                            // stored and getDeliveryGate emits again.
                            Flowable.empty<TerminalGate>()
                        } else {
                            // An empty TerminalGate lets the screen render while the airport
                            // cannot take a choice yet.
                            Flowable.just(TerminalGate())
                        }
                    }
                }
    }

    fun showLocationPicker(airportIataCode : String, isCloseable: Boolean = true){
        val terminalRef = TerminalReference().apply {
            this.airportIataCode = airportIataCode
            // Starts with an empty gate so the picker opens with no preselected terminal.
            this.terminal = TerminalGate()
            this.isCloseable = isCloseable
        }
        // PublishSubject does not replay, so a request sent before the picker screen subscribes is
        // lost.
        locationPickerNavSubject.onNext(terminalRef)
    }

    fun saveLocation(gate: TerminalGate, forced : Boolean) {
        if (forced) {
            locationRepository.selectDeliveryGate(gate)
        } else {
            // Only the current stored gate is read, so the subscription ends after it; errors are ignored.
            locationRepository.getDeliveryGate().take(1).subscribe(
                    { selectedDeliveryGate ->
                        //Only save the location automatic suggestion if there isn't already one
                        if (selectedDeliveryGate == TerminalGate()) {
                            locationRepository.selectDeliveryGate(gate)
                        }
                    },
                    {}
            )
        }
    }

}

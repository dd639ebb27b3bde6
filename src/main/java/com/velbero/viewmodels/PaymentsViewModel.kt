/*
 * Holds a cached list of payment methods for a screen and reports changes to the UI through Rx
 * subjects that are exposed by the subscribeFor* methods. Each server call (list, client token,
 * delete) runs on the io scheduler, and its results are observed on the Android main thread, where
 * the cache and subjects are updated. Behavior subjects replay the latest list or loading state to
 * new subscribers, while publish subjects deliver one-off events. list() reconciles the server
 * list with the cache by comparing sizes, deletePayment() removes an entry locally once the server
 * confirms, and selectPayment() marks one cached entry primary.
 */
package com.velbero.viewmodels

import com.velbero.R
import com.velbero.business.PaymentsManager
import com.velbero.data.FulfillmentType
import com.velbero.service.response.ApiException
import com.velbero.service.response.Payment
import com.velbero.utilities.providers.ContextProvider
import com.braintreepayments.api.dropin.DropInResult
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import timber.log.Timber

class PaymentsViewModel(context: ContextProvider, private val paymentsManager: PaymentsManager)
    : ViewModel(context) {

    /**
     * Local cache that list(), deletePayment() and selectPayment() mutate; list() compares each
     * server result against its size to decide what changed.
     */
    var paymentMethods:ArrayList<Payment> = ArrayList()
    var lastPaymentSelected: Payment? = null
    var lastPaymentAdded: DropInResult?=null
    var lastPreferenceSelection: FulfillmentType=FulfillmentType.DELIVERY


    /**
     * A BehaviorSubject, so a screen that subscribes late still receives the most recently emitted
     * list.
     */
    private val paymentsSubject:BehaviorSubject<List<Payment>> = BehaviorSubject.create()
    private val addPaymentLoadingSubject: BehaviorSubject<Boolean> =BehaviorSubject.create()
    /**
     * Carries the client token value from addPayment(); as a PublishSubject it reaches only
     * observers subscribed at the time it is emitted.
     */
    private val addPaymentNavSubject:PublishSubject<String> = PublishSubject.create()
    private val paymentSelectedSubject: PublishSubject<Payment> = PublishSubject.create()
    /**
     * The Payment is paired with the flag so the UI can show the spinner on the specific row being
     * deleted.
     */
    private val deletePaymentLoadingSubject: BehaviorSubject<Pair<Payment,Boolean>> = BehaviorSubject.create()
    private val deletePaymentSubject: PublishSubject<Payment> = PublishSubject.create()


    fun list(){
        paymentsManager.getPaymentMethods()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                notifyIsLoading()
            }
            // An error keeps the cached list, so the sizes match and nothing is deleted.
            .onErrorResumeNext(Observable.defer { Observable.just<List<Payment>>(ArrayList(paymentMethods)) })
            .doOnTerminate {
                notifyFinishedLoading()
            }.subscribe ({
                Timber.d(PaymentsViewModel::class.java.simpleName, "Original Size "+it.size)

                // An empty cache is treated as a first load and takes the whole result; if the
                // call failed here, the fallback copy is empty, so an empty list is still emitted.
                if(paymentMethods.isEmpty()){ //Meaning the user just enter
                    Timber.d(PaymentsViewModel::class.java.simpleName, "New Empty List "+it.size)
                    paymentMethods.clear()
                    paymentMethods.addAll(it)
                    paymentsSubject.onNext(it)
                }else if(paymentMethods.size<it.size){ //Meaninng the user has added a new payment
                    Timber.d(PaymentsViewModel::class.java.simpleName, "New Item Added")
                    // When the list grows, only the first element of the new list is appended to
                    // the cache, while the full server list is emitted; for example, a cache of 2
                    // and a result of 3 leaves 3 cached entries.
                    paymentMethods.add(it.first())
                        paymentsSubject.onNext(it)
                }else if(it.size<paymentMethods.size){ //Meaninng the user has delete an item get pos and delete it

                    Timber.d(PaymentsViewModel::class.java.simpleName, "Delete Process")
                    // Collects the cache indices whose token is absent from the server list; for
                    // example, cached tokens A, B, C against a result of A, C give [1].
                    val itemsToDelete :ArrayList<Int> =ArrayList();
                    for(i in paymentMethods.withIndex()){
                        var found:Boolean=false;
                        for (j in it) {

                            if(i.value.token.compareTo(j.token)==0){
                                found=true;
                            }
                        }
                        if(!found){
                            itemsToDelete.add(i.index)
                        }
                    }

                    // Remove from the highest index down so earlier removals don't shift later ones
                    for(i in itemsToDelete.asReversed()){
                        Timber.d(PaymentsViewModel::class.java.simpleName, "Delete Process "+i)

                        paymentMethods.removeAt(i)
                    }
                    paymentsSubject.onNext(it)
                }else{
                    Timber.d(PaymentsViewModel::class.java.simpleName, "Nothing To Process ")
                    // With equal sizes the cached list is emitted instead of the server list, so
                    // same-count changes in content are not applied.
                    paymentsSubject.onNext(paymentMethods)
                }

            },{

            })
    }

    /**
     * Requests a client token and emits its value on the navigation subject, wrapping the request
     * in true/false loading events.
     */
    fun addPayment() {
        paymentsManager.getClientToken()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                addPaymentLoadingSubject.onNext(true)
            }
            .doOnNext {

                addPaymentNavSubject.onNext(it.value)

            }.doOnError {
                Timber.e(it, "Failed to create client token.")

                // The resource string is the fallback, and it is replaced by the server message
                // when the error is an ApiException.
                var message = getString(R.string.error_get_client_token)

                if (it is ApiException) {
                    message = it.messageOrFallback(message)
                }

                errorMessage(message)
            }
            .doOnTerminate {
                addPaymentLoadingSubject.onNext(false)
            }
            .subscribe({
                //Stay empty
            },{

            })
    }

    /**
     * Asks the server to delete by token and updates the cache and emits the delete event only
     * when the response reports deleted == 1.
     */
    fun deletePayment(payment: Payment) {
        paymentsManager.deletePayment(payment.token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                deletePaymentLoadingSubject.onNext(Pair(payment,true))
            }
            .doOnNext {
                if (it.deleted == 1) {
                    Timber.d(PaymentsViewModel::class.java.simpleName, "Before delete "+paymentMethods.size)

                    // Removes by equality rather than by index, so the payment passed in must
                    // match a cached element.
                    paymentMethods.remove(payment)

                    Timber.d(PaymentsViewModel::class.java.simpleName, "After delete "+paymentMethods.size)

                    deletePaymentSubject.onNext(payment)
                }
            }
            .doOnError {
                Timber.e(it, "Failed to delete payment.")

                var message = getString(R.string.error_delete_payment)

                if (it is ApiException) {
                    message = it.messageOrFallback(message)
                }

                errorMessage(message)
            }
            .doOnTerminate {
                deletePaymentLoadingSubject.onNext(Pair(payment, false))
            }
            .subscribe({
                //Stay empty
            },{

            })
    }

    fun selectPayment(position:Int) {
        Timber.d(PaymentsViewModel::class.java.simpleName, "Payment Selected "+position)
        // Negative positions are ignored, but a position at or beyond the list size makes get()
        // throw.
        if(position>=0) {
            //Update the item select
            paymentSelectedSubject.onNext(paymentMethods.get(position))
            lastPaymentSelected = paymentMethods.get(position)

            //Update things in UI
            lastPaymentAdded=null
            // The list is emitted before the primary flags are updated; subscribers receive the
            // same ArrayList instance, so they see whichever flags it holds when they read it.
            paymentsSubject.onNext(paymentMethods)

            //Update object
            for(p in paymentMethods){
                p.primary=false
            }

            paymentMethods.get(position).primary=true
        }
    }


    /**
     * Only stores the Drop-in result; selectPayment() clears it again.
     */
    fun addPaymentMethod(paymentMethodNonce: DropInResult) {
        Timber.d("Adding payment nonce: " + paymentMethodNonce.paymentMethodNonce)
        lastPaymentAdded=paymentMethodNonce
    }

    /**
     * hide() exposes the subject as a plain Observable, so callers can observe but cannot emit
     * values.
     */
    fun subscribeForPayments(): Observable<List<Payment>> {
        return paymentsSubject.hide()
    }

    fun subscribeForAddPaymentLoading(): Observable<Boolean> {
        return addPaymentLoadingSubject.hide()
    }

    fun subscribeForAddPaymentNav(): Observable<String> {
        return addPaymentNavSubject.hide()
    }

    fun subscribeForPaymentSelected(): Observable<Payment> {
        return paymentSelectedSubject.hide()
    }

    fun subscribeForDeletePaymentLoading(): Observable<Pair<Payment, Boolean>> =
        deletePaymentLoadingSubject.hide()

    fun subscribeForDeletePayment(): Observable<Payment> =
        deletePaymentSubject.hide()

}

/*
 * On each item it ignores the value and works on the ShippingAddressRepository it holds as Object.
 * If the repository has a pendingObserver, it is added to the repository's disposables; otherwise
 * handlePendingNavigation is called.
 */
package com.jallator.shippingaddress.view;

import io.reactivex.rxjava3.functions.Consumer;

public final class ShippingAddressRepositoryConsumer implements ShippingAddressRepository.CountryListListener, Consumer {

    public final Object repository;

    public ShippingAddressRepositoryConsumer(Object takenFrom) {
        this.repository = takenFrom;
    }

    @Override
    public void accept(Object text) {
        // The field must hold a ShippingAddressRepository, or the cast throws.
        ShippingAddressRepository repo = ((ShippingAddressRepository) repository);
        if (repo.pendingObserver != null) {
            repo.disposables.add(repo.pendingObserver);
        } else {
            repo.handlePendingNavigation();
        }
    }
}

package com.zalrolix.pay.braintreepayments.venmo

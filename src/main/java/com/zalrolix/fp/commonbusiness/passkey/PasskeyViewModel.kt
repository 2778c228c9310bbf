package com.zalrolix.fp.commonbusiness.passkey

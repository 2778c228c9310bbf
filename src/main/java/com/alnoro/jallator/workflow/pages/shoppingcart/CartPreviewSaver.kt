package com.alnoro.jallator.workflow.pages.shoppingcart

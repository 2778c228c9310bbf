package com.alnoro.jallator.workflow.pages.home

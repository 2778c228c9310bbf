package com.zalrolix.taskmanager.impl.utils.futures

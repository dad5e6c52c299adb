package com.jalriro.util

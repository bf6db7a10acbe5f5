package com.evnevia.gymtracker.sync

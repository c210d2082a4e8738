package com.norradex.app28108.dummyDashboard

/**
 * Host of a dashboard adapter. The adapter only keeps it; no call is made through it.
 */
interface DashboardItemCallBack

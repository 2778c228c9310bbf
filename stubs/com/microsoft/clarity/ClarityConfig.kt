// Stand-in for Microsoft Clarity (session-recording analytics, not served here): the project to record for.
package com.microsoft.clarity

class ClarityConfig(val projectId: String)

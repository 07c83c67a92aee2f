// Stand-in for AgentWeb (com.just.agentweb, not served here): written from this app's calls.
package com.just.agentweb;

/** A created AgentWeb that has not loaded a page yet. */
public class PreAgentWeb {

    private final AgentWeb agentWeb;

    PreAgentWeb(AgentWeb agentWeb) {
        this.agentWeb = agentWeb;
    }

    /** The AgentWeb, without loading anything; pages come through its url loader. */
    public AgentWeb get() {
        return agentWeb;
    }
}

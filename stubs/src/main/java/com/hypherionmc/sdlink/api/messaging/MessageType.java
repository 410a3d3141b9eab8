// Stand-in for Simple Discord Link's MessageType: where a relayed message goes.
package com.hypherionmc.sdlink.api.messaging;

public enum MessageType {
    CUSTOM
}

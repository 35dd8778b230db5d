// Stand-in for the host (the furniture mod's computer), written from how elnera_games calls it; not the real class.
package com.mrcrayfish.furniture.refurbished.electricity;

public interface IElectricityNode {
    boolean isNodePowered();
}

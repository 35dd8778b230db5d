// Stand-in for the host (the furniture mod's computer), written from how elnera_games calls it; not the real class.
package com.mrcrayfish.furniture.refurbished.computer;

/** Server-side logic installed beside the programs; ticked every server tick. */
public interface IService {
    void tick();
}

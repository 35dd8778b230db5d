package com.elnera.elnera_games.program.messenger;

import com.mrcrayfish.furniture.refurbished.blockentity.IComputer;
import com.mrcrayfish.furniture.refurbished.computer.IService;
import com.mrcrayfish.furniture.refurbished.electricity.IElectricityNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class MessengerService implements IService
{
    public static final MessengerService INSTANCE = new MessengerService();

    private static final ResourceLocation NOTIFY_SOUND_ID =
            ResourceLocation.fromNamespaceAndPath("refurbished_furniture", "block.doorbell.chime");

    //this maps us between DimPos and the Programs we're tracking, so if we get new messages
    //we can trigger their onIncomingMessage method rather than crawl through every item in the server
    private final Map<DimPos, MessengerProgram> activeSessions = new HashMap<>();

    //we only need to purge inactive sessions every so often, rather than every tick.
    private static final int CLEANUP_INTERVAL = 200; // ~10 seconds
    private int tickCounter = 0;

    private MessengerService()
    {
    }

    public void registerSession(MessengerProgram program)
    {
        // A new session at an occupied position replaces the old one, so only one program per
        // computer is notified.
        activeSessions.put(new DimPos(program.dim(), program.pos()), program);
    }

    public void unregisterSession(MessengerProgram program)
    {
        activeSessions.remove(new DimPos(program.dim(), program.pos()));
    }

    /**
     * Returns the active program session at the given position, or null if there is none.
     */
    public MessengerProgram sessionAt(ResourceKey<Level> dim, BlockPos pos)
    {
        return activeSessions.get(new DimPos(dim, pos));
    }

    public enum SendStatus
    {
        OK,
        BAD_HANDLE,
        NO_SUCH_HANDLE,
        EMPTY,
        TOO_LONG,
        NOT_REGISTERED,
        SELF,
        BAD_GROUP
    }

    public record SendResult(SendStatus status, Message stored)
    {
    }

    /**
     * Sends a message to a conversation. Group conversations are handed to sendGroupInternal,
     * anything else is treated as a 1:1 conversation with the given handle.
     */
    public SendResult sendMessage(MinecraftServer server,
                                  ResourceKey<Level> fromDim,
                                  BlockPos fromPos,
                                  String conversationKey,
                                  String content)
    {
        if(content == null) return new SendResult(SendStatus.EMPTY, null);

        String text = content.trim();
        if(text.isEmpty()) return new SendResult(SendStatus.EMPTY, null);
        // Text longer than 256 characters is cut to its first 256 rather than rejected, so a long
        // message still sends. Trimming happens first, so surrounding whitespace never counts
        // toward the limit.
        if(text.length() > Message.MAX_CONTENT)
        {
            text = text.substring(0, Message.MAX_CONTENT);
        }

        MessengerSavedData data = MessengerSavedData.get(server);
        ComputerMailbox senderBox = data.findByPos(fromDim, fromPos);
        if(senderBox == null) return new SendResult(SendStatus.NOT_REGISTERED, null);

        //group conversations are delivered to every participant
        Conversation existingConv = senderBox.conversations().get(conversationKey);
        // The group check runs before handle validation because a group id like "g-1a2b3c4d" is
        // routed by the sender's own conversation map. A key that is a group only on another
        // computer falls through to the 1:1 path.
        if(existingConv != null && existingConv.isGroup())
        {
            return sendGroupInternal(server, data, senderBox, existingConv, text);
        }

        //check if our user has attempted to send to either themselves or an invalid handle
        String target = Handle.normalize(conversationKey);
        if(!Handle.isValid(target)) return new SendResult(SendStatus.BAD_HANDLE, null);
        if(senderBox.handle().equals(target)) return new SendResult(SendStatus.SELF, null);

        //ensure our receiver actually exists, and if not - release their handle, their computer is no longer there
        ComputerMailbox targetBox = data.findByHandle(target);
        // A target in an unloaded chunk counts as existing, so its handle is released only when
        // its dimension is gone or its loaded block is no longer a computer.
        if(targetBox == null || !computerStillExists(server, targetBox))
        {
            if(targetBox != null) data.releaseByPos(targetBox.dimension(), targetBox.pos());
            return new SendResult(SendStatus.NO_SUCH_HANDLE, null);
        }

        // ===== We've successfully confirmed a valid message could be sent =====

        long now = System.currentTimeMillis();
        // The same Message instance is appended to both sides, so both histories share one
        // timestamp.
        Message msg = new Message(senderBox.handle(), text, now);

        // store an identical conversation message on both computers - each one keys the conversation by the other's handle
        senderBox.ensureConversation(target).append(msg);
        // Each side keys the conversation by the other's handle. The receiver also gets the
        // sender's handle as the key in onIncomingMessage.
        targetBox.ensureConversation(senderBox.handle()).append(msg);
        data.setDirty();

        //if we can, ring the receiver's doorbell
        ringDoorbellIfPowered(server, targetBox);

        //if a session is active for the program on the receiving end, notify it to let it know it can refresh its feed
        MessengerProgram rx = sessionAt(targetBox.dimension(), targetBox.pos());
        if(rx != null) rx.onIncomingMessage(senderBox.handle(), senderBox.handle(), msg);

        return new SendResult(SendStatus.OK, msg);
    }

    /**
     * group send - we simply write to each member, who creates/writes to the conversation accordingly.  the peerHandle is a bad name for this
     * key, but it is what it is.
     */
    private SendResult sendGroupInternal(MinecraftServer server,
                                         MessengerSavedData data,
                                         ComputerMailbox senderBox,
                                         Conversation senderConv,
                                         String content)
    {
        long now = System.currentTimeMillis();
        Message msg = new Message(senderBox.handle(), content, now);
        // The message is appended to the sender's copy once here, and the loop skips the sender so
        // it is not appended twice.
        senderConv.append(msg);

        String groupKey = senderConv.peerHandle(); // == group id when isGroup()

        for(String participant : senderConv.participants())
        {
            if(participant.equals(senderBox.handle())) continue;
            ComputerMailbox box = data.findByHandle(participant);
            // Members whose computer is gone are skipped but stay in the roster, so they get no
            // copy of this message.
            if(box == null || !computerStillExists(server, box)) continue;

            Conversation theirConv = box.conversations().get(groupKey);
            // A member with no copy of the group gets a new one built from the sender's name,
            // creator and roster before the message is appended.
            if(theirConv == null)
            {
                theirConv = new Conversation(groupKey);
                theirConv.becomeGroup(senderConv.groupName(),
                        senderConv.creatorHandle(),
                        senderConv.participants());
                box.conversations().put(groupKey, theirConv);
            }
            theirConv.append(msg);

            ringDoorbellIfPowered(server, box);
            MessengerProgram rx = sessionAt(box.dimension(), box.pos());
            if(rx != null) rx.onIncomingMessage(groupKey, senderBox.handle(), msg);
        }
        // Saved data is marked dirty once after all members are written, even if every member was
        // skipped.
        data.setDirty();
        return new SendResult(SendStatus.OK, msg);
    }

    /**
     * Creates a new group with the caller as creator and all given handles that
     * belong to existing computers as participants. Returns the group's id, or
     * null on failure.
     */
    public String tryCreateGroup(MinecraftServer server,
                                 ResourceKey<Level> dim,
                                 BlockPos pos,
                                 List<String> participantHandles,
                                 String name)
    {
        MessengerSavedData data = MessengerSavedData.get(server);
        ComputerMailbox creator = data.findByPos(dim, pos);
        if(creator == null) return null;

        LinkedHashSet<String> members = new LinkedHashSet<>();
        // The LinkedHashSet keeps the creator first and drops duplicate handles, so "bob" listed
        // twice yields one member.
        members.add(creator.handle());                 // creator is always a member
        for(String h : participantHandles)
        {
            String n = Handle.normalize(h);
            if(!Handle.isValid(n) || n.equals(creator.handle())) continue;
            ComputerMailbox m = data.findByHandle(n);
            if(m == null || !computerStillExists(server, m)) continue; // only real peers
            members.add(n);
        }
        // Fewer than 2 means no given handle named a valid, existing peer, so no group is created.
        if(members.size() < 2) return null;            // a group needs 2+

        String groupId;
        do
        {
            // The id is "g-" plus the first 8 hex digits of a random UUID. It is redrawn while it
            // clashes with a handle or a key already in the creator's map.
            groupId = "g-" + UUID.randomUUID().toString().replace("-", "").substring(0, 8);
        } while(data.findByHandle(groupId) != null || creator.conversations().containsKey(groupId));

        // A null or blank name falls back to "Group", and any other name is stored trimmed.
        String groupName = (name == null || name.trim().isEmpty()) ? "Group" : name.trim();
        List<String> memberList = new ArrayList<>(members);
        String creatorHandle = creator.handle();

        for(String h : memberList)
        {
            ComputerMailbox box = data.findByHandle(h);
            if(box == null) continue;
            Conversation c = new Conversation(groupId);
            c.becomeGroup(groupName, creatorHandle, memberList);
            box.conversations().put(groupId, c);
        }
        data.setDirty();
        return groupId;
    }

// ---------- Membership management ----------
// The groupKey parameter is the key of the group in the calling computer's
// own conversation map. Adding and removing members is creator-only; any
// member may leave. Each mutation updates the roster of every remaining
// participant's copy of the group.

    public enum MemberMutation
    {
        OK,                     // success
        NOT_FOUND,              // no such group, or actor isn't registered
        NOT_GROUP,              // 1:1 conversation; groups only
        NOT_CREATOR,            // only the creator may do this
        BAD_HANDLE,
        ALREADY_MEMBER,
        NOT_A_MEMBER,
        NO_SUCH_DEVICE,         // new member has no computer (addMember only)
        CANT_REMOVE_CREATOR,    // removeMember guard; leaveGroup on creator is fine
        LAST_MEMBER             // leaveGroup: deleting the now-empty group
    }

    public MemberMutation tryAddMember(MinecraftServer server,
                                       ResourceKey<Level> dim, BlockPos pos,
                                       String groupKey, String newHandle)
    {
        MessengerSavedData data = MessengerSavedData.get(server);
        ComputerMailbox actor = data.findByPos(dim, pos);
        if(actor == null) return MemberMutation.NOT_FOUND;
        Conversation senderConv = actor.conversations().get(groupKey);
        if(senderConv == null) return MemberMutation.NOT_FOUND;
        if(!senderConv.isGroup()) return MemberMutation.NOT_GROUP;
        if(!actor.handle().equals(senderConv.creatorHandle()))
            return MemberMutation.NOT_CREATOR;

        String h = Handle.normalize(newHandle);
        if(!Handle.isValid(h)) return MemberMutation.BAD_HANDLE;
        if(senderConv.participants().contains(h)) return MemberMutation.ALREADY_MEMBER;

        ComputerMailbox newMemberBox = data.findByHandle(h);
        if(newMemberBox == null || !computerStillExists(server, newMemberBox))
            return MemberMutation.NO_SUCH_DEVICE;

        //tell the existing members about their new friend.
        List<String> updated = new ArrayList<>(senderConv.participants());
        updated.add(h);
        // This loop walks the old roster, so the new member is not touched here and is set up
        // separately below.
        for(String member : senderConv.participants())
        {
            ComputerMailbox box = data.findByHandle(member);
            if(box == null) continue;
            Conversation c = box.conversations().get(groupKey);
            if(c != null) c.setParticipants(updated);
        }

        // The new member starts with an empty history, and any conversation already stored under
        // groupKey on that computer is replaced.
        Conversation fresh = new Conversation(groupKey);
        fresh.becomeGroup(senderConv.groupName(), senderConv.creatorHandle(), updated);
        newMemberBox.conversations().put(groupKey, fresh);

        data.setDirty();
        return MemberMutation.OK;
    }

    public MemberMutation tryRemoveMember(MinecraftServer server,
                                          ResourceKey<Level> dim, BlockPos pos,
                                          String groupKey, String memberHandle)
    {
        MessengerSavedData data = MessengerSavedData.get(server);
        ComputerMailbox actor = data.findByPos(dim, pos);
        if(actor == null) return MemberMutation.NOT_FOUND;
        Conversation senderConv = actor.conversations().get(groupKey);
        if(senderConv == null) return MemberMutation.NOT_FOUND;
        if(!senderConv.isGroup()) return MemberMutation.NOT_GROUP;
        if(!actor.handle().equals(senderConv.creatorHandle()))
            return MemberMutation.NOT_CREATOR;

        String h = Handle.normalize(memberHandle);
        // The creator check comes before the membership check, and no handle validation is done,
        // so an invalid handle ends as NOT_A_MEMBER.
        if(h.equals(senderConv.creatorHandle())) return MemberMutation.CANT_REMOVE_CREATOR;
        if(!senderConv.participants().contains(h)) return MemberMutation.NOT_A_MEMBER;

        List<String> updated = new ArrayList<>(senderConv.participants());
        updated.remove(h);

        // roster changed, let the other members, and the creator, know the good news.
        for(String member : updated)
        {
            ComputerMailbox box = data.findByHandle(member);
            if(box == null) continue;
            Conversation c = box.conversations().get(groupKey);
            if(c != null) c.setParticipants(updated);
        }

        //and salt the earth they walked on
        ComputerMailbox kickedBox = data.findByHandle(h);
        // The removed member loses the whole conversation, including its history.
        if(kickedBox != null) kickedBox.conversations().remove(groupKey);

        data.setDirty();
        return MemberMutation.OK;
    }

    /** Self-removal: unlike the others, anyone who's a member may leave their copy. */
    public MemberMutation tryLeaveGroup(MinecraftServer server,
                                        ResourceKey<Level> dim, BlockPos pos,
                                        String groupKey)
    {
        MessengerSavedData data = MessengerSavedData.get(server);
        ComputerMailbox actor = data.findByPos(dim, pos);
        if(actor == null) return MemberMutation.NOT_FOUND;
        Conversation conv = actor.conversations().get(groupKey);
        if(conv == null) return MemberMutation.NOT_FOUND;
        if(!conv.isGroup()) return MemberMutation.NOT_GROUP;

        String me = actor.handle();
        List<String> remaining = new ArrayList<>(conv.participants());
        // The creator may leave too. creatorHandle is left unchanged, so afterwards tryAddMember
        // and tryRemoveMember return NOT_CREATOR for every remaining member.
        remaining.remove(me);

        // LAST_MEMBER still means the leave succeeded. The group is deleted because no roster is
        // left to update.
        if(remaining.isEmpty())
        {
            //nobody else is left, so just drop the conversation.
            actor.conversations().remove(groupKey);
            data.setDirty();
            return MemberMutation.LAST_MEMBER;
        }

        for(String member : remaining)
        {
            ComputerMailbox box = data.findByHandle(member);
            if(box == null) continue;
            Conversation c = box.conversations().get(groupKey);
            if(c != null) c.setParticipants(remaining);
        }

        //less of you on MY machine, please.
        actor.conversations().remove(groupKey);

        data.setDirty();
        return MemberMutation.OK;
    }

    /**
     * Sets (or reclaims) the handle for a device. Returns false if the handle is
     * invalid or still owned by another existing computer; otherwise the result
     * of assigning the handle to this position.
     */
    public boolean trySetHandle(MinecraftServer server,
                                ResourceKey<Level> dim,
                                BlockPos pos,
                                String desired)
    {
        String h = Handle.normalize(desired);
        if(!Handle.isValid(h)) return false;

        MessengerSavedData data = MessengerSavedData.get(server);
        ComputerMailbox occupant = data.findByHandle(h);
        // An occupant at this same position is the caller's own computer, so reassigning its
        // current handle goes straight through.
        if(occupant != null
                && (!occupant.dimension().equals(dim) || !occupant.pos().equals(pos)))
        {
            // An occupant in an unloaded chunk counts as existing, so its handle cannot be
            // reclaimed until that chunk loads without a computer.
            if(computerStillExists(server, occupant)) return false;
            data.releaseByPos(occupant.dimension(), occupant.pos());
        }

        return data.assignHandle(dim, pos, h);
    }

// ---------- Active session tracking -----

    public void tick()
    {
        // The pre-increment runs the sweep on every 200th call: calls 1 to 199 return early, and
        // call 200 sweeps and resets the counter. At 20 ticks per second this is about 10 seconds.
        if(++tickCounter < CLEANUP_INTERVAL) return;
        tickCounter = 0;
        Iterator<Map.Entry<DimPos, MessengerProgram>> it = activeSessions.entrySet().iterator();
        while(it.hasNext())
        {
            MessengerProgram program = it.next().getValue();
            // Iterator.remove is required here, because removing through the map while iterating
            // would throw ConcurrentModificationException.
            if(program.getPlayer() == null || !program.isStillUsing()) it.remove();
        }
    }

// ---------- Helpers ----------

    private void ringDoorbellIfPowered(MinecraftServer server, ComputerMailbox targetBox)
    {
        ServerLevel lvl = server.getLevel(targetBox.dimension());
        if(lvl == null) return;
        // isLoaded is checked first so a message never forces the receiver's chunk to load.
        if(!lvl.isLoaded(targetBox.pos())) return; // chunk asleep — don't force-load
        BlockEntity be = lvl.getBlockEntity(targetBox.pos());
        if(be instanceof IElectricityNode node)
        {
            if(!node.isNodePowered()) return;
            SoundEvent sound = BuiltInRegistries.SOUND_EVENT.get(NOTIFY_SOUND_ID);
            if(sound == null) return;
            BlockPos blockPos = targetBox.pos();
            // The sound plays at the block's centre (+0.5 on each axis) at volume 0.6 and pitch 1.
            // The null player means no player is excluded from hearing it.
            lvl.playSound(null, blockPos.getX() + 0.5, blockPos.getY() + 0.5, blockPos.getZ() + 0.5,
                    sound, SoundSource.BLOCKS, 0.6f, 1f);
        }
    }

    private boolean computerStillExists(MinecraftServer server, ComputerMailbox box)
    {
        ServerLevel lvl = server.getLevel(box.dimension());
        if(lvl == null) return false;
        // Unloaded chunk: can't see the block, but the handle is still valid.
        // Returning true keeps the mailbox alive until the chunk loads and
        // we can verify for real — a sleeping device isn't a deleted one.
        if(!lvl.isLoaded(box.pos())) return true;
        BlockEntity be = lvl.getBlockEntity(box.pos());
        // A loaded position counts only if its block entity is still a computer, so a replaced or
        // broken block makes the handle releasable.
        return be instanceof IComputer;
    }

    /**
     * Sessions are keyed by dimension plus position, so the same BlockPos in two dimensions gives
     * two separate sessions.
     */
    private record DimPos(ResourceKey<Level> dim, BlockPos pos)
    {
        @Override
        public int hashCode()
        {
            return Objects.hash(dim, pos);
        }
    }
}

/*
 * Sends one instance of every custom payload through PacketDistributor and reads LocalNetwork's
 * log to show each one arrives equal to what was sent and was handled. It then checks that
 * LockPayload's stream codec refuses more than sixteen targets, both when encoding and when
 * decoding.
 */
package com.quaberix.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaberix.TestGame;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.LocalNetwork;

import org.junit.jupiter.api.Test;

class PayloadTest {

    @Test
    void everyPayloadTravelsThroughItsCodecBothWays() {
        ServerPlayer player = TestGame.player();
        // The first two go to the server and the rest go to the player.
        List<CustomPacketPayload> toServer = List.of(new InputStatePayload(true, false), new WeaponActionPayload(1));
        List<CustomPacketPayload> toClient = List.of(
                new ConditionPayload(player.getId(), 2, 40),
                new BeamPayload(new Vec3(0.5, 65, 0.5), new Vec3(3.25, 66, 9), 0xFF33C8FF, 1),
                new EffectPayload(new Vec3(1, 65, 2), 0x72FF02, 3, 1.5f),
                new LockPayload(List.of(player.getId(), 7, 300000)),
                new ZapPayload(player.getId(), 20),
                new DeathFxPayload(-1, (byte) 2, 0xFFAA00, 0.25f, -1f, 0.5f),
                new RecoilPayload(-2.5f, 0.75f));
        LocalNetwork.clearSent();
        toServer.forEach(p -> PacketDistributor.sendToServer(p));
        toClient.forEach(p -> PacketDistributor.sendToPlayer(player, p));

        List<CustomPacketPayload> expected = new ArrayList<>(toServer);
        expected.addAll(toClient);
        // The log must match in send order, server-bound first, compared with each payload's
        // equals.
        assertEquals(expected, LocalNetwork.sent().stream().map(LocalNetwork.Sent::payload).toList());
        // Every logged packet must also have been handled.
        assertTrue(LocalNetwork.sent().stream().allMatch(LocalNetwork.Sent::handled));
        // Sets input back to neither pressed after the InputStatePayload(true, false) above.
        TestGame.input(false, false);
    }

    @Test
    void lockPayloadCarriesAtMostSixteenTargets() {
        List<Integer> sixteen = IntStream.range(0, 16).boxed().toList();
        ByteBuf buf = Unpooled.buffer();
        // Sixteen targets round-trip through a buffer unchanged.
        LockPayload.STREAM_CODEC.encode(buf, new LockPayload(sixteen));
        assertEquals(sixteen, LockPayload.STREAM_CODEC.decode(buf).targets());

        List<Integer> seventeen = IntStream.range(0, 17).boxed().toList();
        // Encoding seventeen targets throws.
        assertThrows(RuntimeException.class, () -> LockPayload.STREAM_CODEC.encode(Unpooled.buffer(), new LockPayload(seventeen)));
        ByteBuf tooLong = Unpooled.buffer();
        // A buffer starting with 17 followed by seventeen values must also fail to decode.
        tooLong.writeByte(17);
        seventeen.forEach(tooLong::writeByte);
        assertThrows(RuntimeException.class, () -> LockPayload.STREAM_CODEC.decode(tooLong));
    }
}

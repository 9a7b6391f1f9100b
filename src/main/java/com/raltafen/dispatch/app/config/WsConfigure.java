/*
 * Exposes VehicleSocketHandler as a WebSocket endpoint at /ws/vehicle. The handshake interceptor
 * copies the HTTP session's attributes into the WebSocket session's attributes, so the handler can
 * read them.
 */
package com.raltafen.dispatch.app.config;

import com.raltafen.dispatch.app.controllers.vehicle.websocket.VehicleSocketHandler;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.socket.config.annotation.EnableWebSocket;
import org.springframework.web.socket.config.annotation.WebSocketConfigurer;
import org.springframework.web.socket.config.annotation.WebSocketHandlerRegistry;
import org.springframework.web.socket.server.support.HttpSessionHandshakeInterceptor;

@Configuration
@EnableWebSocket
public class WsConfigure implements WebSocketConfigurer {

    @Override
    public void registerWebSocketHandlers(WebSocketHandlerRegistry webSocketHandlerRegistry) {
        webSocketHandlerRegistry.addHandler(wsHandler(),"/ws/vehicle")
                .addInterceptors(new HttpSessionHandshakeInterceptor()).setAllowedOrigins("*");
    }

    @Bean
    public VehicleSocketHandler wsHandler() {
        return new VehicleSocketHandler();
    }
}
